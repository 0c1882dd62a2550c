package com.torbeno.android.hotshop.commons.aenum;

/**
 * Kind of a pushed or local message; a push carries it as the int "type".
 */
public enum EMessageType {
    MESSAGE_TYPE_OPERATION(1),
    MESSAGE_TYPE_OPERATION_ACTIVITY(2),
    MESSAGE_TYPE_SYSTEM_ORDER(3),
    MESSAGE_TYPE_SYSTEM_INCOME(4),
    MESSAGE_TYPE_LEAVE_ORDERMSG(5),
    MESSAGE_TYPE_ORDER_REFUND(6);

    private final int mValue;

    private EMessageType(int value) {
        mValue = value;
    }

    /** The type with this push code, or null for an unknown code. */
    public static EMessageType valueOf(int value) {
        for (EMessageType type : values()) {
            if (type.mValue == value) {
                return type;
            }
        }
        return null;
    }
}
