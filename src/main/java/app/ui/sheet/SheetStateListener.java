package app.ui.sheet;

import android.view.View;

import com.google.android.material.bottomsheet.BottomSheetBehavior;

import accessibility.ViewCommand;

public class SheetStateListener implements ViewCommand
{
    public final BottomSheetBehavior sheetBehavior;
    public final int newState;

    public SheetStateListener ( BottomSheetBehavior sheetBehavior, int newState)
    {
        this.sheetBehavior = sheetBehavior;
        this.newState = newState;
    }

    @Override
    public boolean onStateSelected ( View menuItem, ViewCommand.Arguments menuState)
    {
        // The selected view and arguments are ignored; only the state fixed at construction is
        // passed on, and the selection always reports handled.
        sheetBehavior.A(newState);
        return true;
    }
}
