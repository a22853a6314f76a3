/*
 * Turns a Spinner into a multi-choice picker: performClick snapshots the current choice and opens
 * a dialog whose checkboxes write straight into the selection array through onClick. OK rebuilds
 * the one-line label and informs the listener, while Cancel and back copy the snapshot back.
 * setItems and setSelection reset the arrays and label without calling the listener, and items,
 * selection and selectionBefore must keep the same length, which setItems ensures.
 */
package za.co.caldatix.alvitix.view.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import com.alvitix.native_app.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Spinner that opens a multi-choice list instead of its drop-down. It shows the chosen labels
 * (or its tag while nothing is chosen) and reports the choice to its listener when the list is
 * confirmed with OK; Cancel or back restores the previous choice.
 */
public class MultiSelectionSpinner extends Spinner implements DialogInterface.OnMultiChoiceClickListener {

    public interface OnMultipleItemsSelectedListener {
        void selectedIndices(List<Integer> indices);

        void selectedStrings(List<String> strings);
    }

    private String[] items = new String[0];
    /**
     * selection[i] says whether items[i] is chosen; the dialog edits it live, so while the dialog
     * is open it already holds ticks that are not yet confirmed.
     */
    private boolean[] selection = new boolean[0];
    /**
     * Snapshot taken when the dialog opens; Cancel or back copy it back into selection.
     */
    private boolean[] selectionBefore = new boolean[0];

    private ArrayAdapter<String> adapter;
    private OnMultipleItemsSelectedListener listener;

    public MultiSelectionSpinner(Context context) {
        super(context);
        init(context);
    }

    public MultiSelectionSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        // The spinner shows a single entry: the text built from the choice.
        adapter = new ArrayAdapter<String>(context, R.layout.item_spinner);
        super.setAdapter(adapter);
    }

    public void setListener(OnMultipleItemsSelectedListener listener) {
        this.listener = listener;
    }

    /**
     * Replaces the offered items and clears the choice.
     */
    public void setItems(List<String> items) {
        // A null list throws NullPointerException; duplicate names are kept, and setSelection then
        // ticks every copy of a matching name.
        this.items = items.toArray(new String[items.size()]);
        selection = new boolean[this.items.length];
        selectionBefore = new boolean[this.items.length];
        updateText();
    }

    /**
     * Chooses exactly the items named; names that are not offered are ignored and null chooses
     * nothing. The listener is not called.
     */
    public void setSelection(String[] selected) {
        // All flags are cleared first, so the call replaces the choice rather than adding to it.
        for (int i = 0; i < selection.length; i++) {
            selection[i] = false;
        }
        if (selected != null) {
            for (String s : selected) {
                for (int i = 0; i < items.length; i++) {
                    // equals is called on the offered item, so a null entry in selected matches
                    // nothing.
                    if (items[i].equals(s)) {
                        selection[i] = true;
                    }
                }
            }
        }
        updateText();
    }

    private List<Integer> getSelectedIndices() {
        List<Integer> indices = new ArrayList<>();
        for (int i = 0; i < items.length; i++) {
            if (selection[i]) {
                indices.add(i);
            }
        }
        return indices;
    }

    private List<String> getSelectedStrings() {
        List<String> strings = new ArrayList<>();
        for (int i = 0; i < items.length; i++) {
            if (selection[i]) {
                strings.add(items[i]);
            }
        }
        return strings;
    }

    @Override
    public void onClick(DialogInterface dialog, int which, boolean isChecked) {
        // which is the row index, matching items and selection because the dialog was built from
        // those arrays.
        selection[which] = isChecked;
    }

    @Override
    public boolean performClick() {
        // The snapshot has to be taken before the dialog shows, since ticking a row changes
        // selection at once.
        System.arraycopy(selection, 0, selectionBefore, 0, selection.length);

        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        if (getTag() != null) {
            builder.setTitle(getTag().toString());
        }
        // The dialog opens with the current ticks; for example, items A, B and C with only B
        // chosen open with just B ticked.
        builder.setMultiChoiceItems(items, selection, this);
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The label is rebuilt only on OK, so unconfirmed ticks never reach it; the
                // listener receives indices first, then strings.
                updateText();
                if (listener != null) {
                    listener.selectedIndices(getSelectedIndices());
                    listener.selectedStrings(getSelectedStrings());
                }
            }
        });
        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Restores the choice from before the dialog opened; the label was never changed,
                // so it needs no rebuild.
                System.arraycopy(selectionBefore, 0, selection, 0, selection.length);
            }
        });
        builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                // A cancel that bypasses the buttons, such as back, restores the snapshot just as
                // Cancel does.
                System.arraycopy(selectionBefore, 0, selection, 0, selection.length);
            }
        });
        builder.show();
        // Returning true reports the click as handled, and the Spinner's own drop-down never opens
        // because super.performClick is not called.
        return true;
    }

    private void updateText() {
        List<String> chosen = getSelectedStrings();
        // Example: "Jazz" and "House" chosen gives "Jazz, House"; nothing chosen gives the tag's
        // text, or "" when there is no tag.
        String text = chosen.isEmpty() ? (getTag() != null ? getTag().toString() : "") : TextUtils.join(", ", chosen);
        adapter.clear();
        // Afterwards the adapter holds exactly one entry, this label.
        adapter.add(text);
    }
}
