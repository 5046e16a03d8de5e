/*
 * Holds the state of one calendar cell for drawing: its day number, which month it belongs to,
 * text colour, date string, position, time value and draw coordinates, all set and read through
 * plain getters and setters.
 */
package app.widget.calendar;

public class CalendarDay {

    public float getCenterX() {
        return centerX;
    }

    public float getCenterY() {
        return centerY;
    }



    public String getDate() {
        return date;
    }

    public int getDay() {
        return day;
    }

    public int getPosition() {
        return position;
    }

    public int getTextColor() {
        return textColor;
    }

    public long getTime() {
        return time;
    }

    public int getType() {
        return type;
    }

    public float getX() {
        return x;
    }

    public float getY() {
        return y;
    }

    public void setCenterX(float centerX) {
        this.centerX = centerX;
    }

    public void setCenterY(float centerY) {
        this.centerY = centerY;
    }


    public void setDate(String date) {
        this.date = date;
    }

    public void setDay(int day) {
        this.day = day;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public void setType(int type) {
        this.type = type;
    }


    public void setX(float x) {
        this.x = x;
    }

    public void setY(float y) {
        this.y = y;
    }

    /**
     * type takes one of these three values: -1 for a day from the previous month, 0 for the
     * current month and 1 for the next month; setType does not check the range.
     */
    public static final int TYPE_PREVIOUS_MONTH = -1; /* 上个月 */

    public static final int TYPE_CURRENT_MONTH = 0; /* 当前月 */

    public static final int TYPE_NEXT_MONTH = 1; /* 下个月 */

    private int day;

    private int type;

    private float centerX; /* 绘制时x方向坐标 */

    private float centerY; /* 绘制时y方向坐标 */

    /**
     * x and y are public, so they can be changed directly as well as through setX and setY.
     */
    public float x;

    public float y;

    private int textColor;
    private String date;

    private int position;

    private long time;
}
