package com.onesignal.shortcutbadger.impl;

/** Stand-in for the push SDK's Sony launcher badger, which SonyBadgeUpdater takes. */
public class SonyHomeBadger {
}
