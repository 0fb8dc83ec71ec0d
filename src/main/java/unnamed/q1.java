/*
 * Gives each call to a() the current thread's ThreadLocalRandom and passes 0 to the vk4
 * constructor.
 */
package unnamed;

import java.util.Random;
import java.util.concurrent.ThreadLocalRandom;

public abstract class q1 extends vk4 {
    public Random a() {
        ThreadLocalRandom current = ThreadLocalRandom.current();
        current.getClass();
        return current;
    }

    public q1() {
        super(0);
    }
}
