package src.icg.android.hioscreen.entities;

import icg.tpv.entities.hioscreen.OrderNotificationType;

/** Colours of the kitchen screen: one set per order number (course) and per notification type. */
public enum OrderColor {
    GREEN(0xff9abf58, 0xffeef5e2, 0xff7a9f38),
    BLUE(0xff3f8fd2, 0xffe2eef9, 0xff1f6fb2),
    ORANGE(0xfff39c12, 0xfffdf0dc, 0xffd37c00),
    PURPLE(0xff9b59b6, 0xfff2e8f6, 0xff7b3996),
    RED(0xffe74c3c, 0xfffbe3e0, 0xffc72c1c),
    GREY(0xff7f8c8d, 0xffeeeeee, 0xff5f6c6d);

    public final int mainColor;
    public final int secondaryColor;
    public final int mainColorPush;

    OrderColor(int mainColor, int secondaryColor, int mainColorPush) {
        this.mainColor = mainColor;
        this.secondaryColor = secondaryColor;
        this.mainColorPush = mainColorPush;
    }

    /** Order numbers 1..5 take the first five colours in turn; 0 (no order) is grey. */
    public static OrderColor byOrder(int order) {
        if (order <= 0)
            return GREY;
        return values()[(order - 1) % 5];
    }

    public static OrderColor byType(OrderNotificationType type) {
        if (type == null)
            return GREY;
        switch (type) {
            case ITEM_ADDED: return GREEN;
            case ITEM_REMOVED: return RED;
            case ORDER_CHANGED: return ORANGE;
            case ORDER_RECEIVED: return BLUE;
            case TABLE_CHANGED: return PURPLE;
            default: return GREY;
        }
    }
}
