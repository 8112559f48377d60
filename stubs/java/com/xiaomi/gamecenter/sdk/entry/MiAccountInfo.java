// Stand-in for Xiaomi's game-center SDK: the signed-in account (the callers read none of its fields).
package com.xiaomi.gamecenter.sdk.entry;

public class MiAccountInfo {
}
