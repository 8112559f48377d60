// Stand-in for the OAID helper's callback (g.b.a.a.b_2): a(id) on success, b(error) on failure.
package g.b.a.a;

public interface b_2 {
    void a(String id);

    void b(Throwable throwable);
}
