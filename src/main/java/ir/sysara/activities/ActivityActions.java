package ir.sysara.activities;

/**
 * Callbacks for the share, copy and delete actions an activity offers.
 */
public interface ActivityActions {

    void onShareClicked();

    void onCopyClicked();

    void onDeleteClicked();

}
