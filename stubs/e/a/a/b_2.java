package e.a.a;

import java.util.List;

/** Stand-in for the runtime-permission helper's callbacks: a the denied permissions, b the granted ones. */
public interface b_2 {
    void a(int requestCode, List<String> perms);

    void b(int requestCode, List<String> perms);
}
