package com.torbeno.android.hotshop.commons.aenum;

/**
 * Statistics events sent to MTA; the name is the event id.
 */
public enum EStatEvent {
    STAT_EVENT_ONLAUNCH,
    STAT_EVENT_ONEXITAPP,
    STAT_EVENT_ONKDLOGIN,
    STAT_EVENT_ONEXITACCOUNT,
    STAT_EVENT_ONWXFRIENDSSHARE,
    STAT_EVENT_ONWXMOMENTSSHARE,
    STAT_EVENT_ONSINAWEIBOSHARE,
    STAT_EVENT_ONQQ,
    STAT_EVENT_ONWQZONE,
    IM_LOGIN,
    IM_LOGIN_SUCCESS,
    IM_LOGIN_fAILURE,
    IM_DISCONNECT,
    IM_LOGOUT,
    IM_SEND_MESSAGE
}
