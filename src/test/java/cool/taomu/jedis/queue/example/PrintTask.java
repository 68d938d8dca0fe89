package cool.taomu.jedis.queue.example;

/**
 * A task for the example: it prints that it ran.
 */
public class PrintTask {
    /**
     * TaomuRunnable calls this public static main by reflection, with an empty argument array.
     */
    public static void main(String[] args) {
        System.out.println("PrintTask ran");
    }
}
