// Stand-in for Xiaomi's ad mediation SDK: the reward given when a reward video is watched.
package com.xiaomi.ad.mediation.rewardvideoad;

public class MMAdReward {
    MMAdReward() {
    }
}
