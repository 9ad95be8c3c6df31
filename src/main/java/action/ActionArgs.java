package action;

/** Mode of the contact list, passed in a Bundle under this class's name. */
public enum ActionArgs {
    TabNavigationOrInActive(0),
    FavoriteMenuAdd(1),
    FreeCallMenuAdd(2);

    private final int value;

    ActionArgs(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    /** Unknown values are the tab mode. */
    public static ActionArgs fromValue(int value) {
        for (ActionArgs args : values()) {
            if (args.value == value) {
                return args;
            }
        }
        return TabNavigationOrInActive;
    }
}
