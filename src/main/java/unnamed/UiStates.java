/*
 * Enums for the stages of ad visibility and the kinds of update check.
 */
package unnamed;

public class UiStates {
    public static enum AdVisibility {
        show,
        hide,
        beforeHide;
    }

    public static enum UpdateCheckType {
        check,
        newVersionFlag;
    }
}
