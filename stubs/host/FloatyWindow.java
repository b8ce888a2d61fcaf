/*
 * A plain stand-in for the script app's floating window: just the position and size that
 * FloatyWindowAdsorbScript reads and the setPosition it calls. It draws nothing.
 */
package host;

public class FloatyWindow {

    private int x;
    private int y;
    private final int width;
    private final int height;

    public FloatyWindow(int x, int y, int width, int height) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
    }

    public int getX() {
        return x;
    }

    public int getY() {
        return y;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public void setPosition(int x, int y) {
        this.x = x;
        this.y = y;
    }
}
