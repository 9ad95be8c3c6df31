/*
 * Accessibility command that moves a bottom sheet to a fixed state. The behavior and target state
 * are captured at construction, and perform applies them, ignoring the view and arguments and
 * always reporting the command as handled.
 */
package app.ui.sheet;

import android.view.View;

import com.google.android.material.bottomsheet.BottomSheetBehavior;

import androidx.core.view.accessibility.AccessibilityViewCommand;

public class SheetStateListener implements AccessibilityViewCommand
{
    public final BottomSheetBehavior sheetBehavior;
    public final int newState;

    public SheetStateListener ( BottomSheetBehavior sheetBehavior, int newState)
    {
        this.sheetBehavior = sheetBehavior;
        this.newState = newState;
    }

    @Override
    public boolean perform ( View menuItem, AccessibilityViewCommand.CommandArguments menuState)
    {
        sheetBehavior.setState(newState);
        return true;
    }
}
