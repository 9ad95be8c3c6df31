package app.calllog;

/**
 * IconMap's drawable table (icon index to drawable), filled through ViewStateHelper.putMapping2.
 */
public class IntegerKeyMap2 extends IntegerKeyMap {
}
