/*
 * Enumerates loading states: refreshing, completed, error, no internet, no result and idle.
 */
package com.syvatro.opensource.placeautocomplete.utils;

public enum LoadingManager {
    STATE_REFRESHING,
    STATE_COMPLETED,
    STATE_ERROR,
    STATE_NO_INTERNET,
    STATE_NO_RESULT,
    STATE_IDLE,
}
