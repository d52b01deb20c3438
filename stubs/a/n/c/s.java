/*
 * Stand-in for outside code that no registry serves: the type of LerpUtil.appendState's
 * parameter, with only the h() that it calls.
 */
package a.n.c;

public interface s {
    String h();
}
