/*
 * Shows a dialog that lists each entry of the public Downloads folder as a checkable item,
 * preselects those that DocumentHandler matches to the requested document type, and sorts selected
 * items first, then by name. The delete-originals choice is written to preferences each time its
 * checkbox changes. On the positive button, the absolute paths of the selected items, the document
 * type and that flag go to the registered SelectionCallbacks, and the dialog is dismissed.
 * Selections survive recreation through the adapter's saved state.
 */
package com.lorvenix.flitebook.documents;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.support.v4.content.res.ResourcesCompat;
import android.support.v4.widget.TextViewCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnCheckedChanged;
import butterknife.OnClick;

import com.lorvenix.flitebook.R;
import com.lorvenix.flitebook.base.SimpleCheckboxAbstractItem;
import com.lorvenix.flitebook.util.FileUtils;
import com.lorvenix.flitebook.util.PreferenceHelper;
import com.lorvenix.flitebook.util.ScreenUtils;
import com.mikepenz.fastadapter.IAdapter;
import com.mikepenz.fastadapter.commons.adapters.FastItemAdapter;
import com.mikepenz.fastadapter.listeners.OnClickListener;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Set;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;

public class DocumentSelectFragment extends DialogFragment {

    public static final String TAG = DocumentSelectFragment.class.getSimpleName();

    @BindView(R.id.title)
    TextView tvTitle;
    @BindView(R.id.chk_delete)
    CheckBox chkDeleteOriginalFiles;

    /**
     * Holds one item per file, and each item's id is the file's absolute path, which onButtonClick
     * returns as the selection.
     */
    private FastItemAdapter<SimpleCheckboxAbstractItem> mFastItemAdapter;
    /**
     * Starts as true, then is overwritten from preferences in onCreateDialog before the checkbox
     * is set.
     */
    private boolean mDeleteOriginalFiles = true;
    private PreferenceHelper mPrefs;
    private int mDocumentType;
    private SelectionCallbacks mCallbacks;

    public DocumentSelectFragment() {
    }

    /**
     * The type is stored in the arguments bundle so it survives recreation of the fragment;
     * onCreateDialog and onButtonClick both read it from there.
     */
    public static DocumentSelectFragment newInstance(int documentType) {

        DocumentSelectFragment fragment = new DocumentSelectFragment();
        Bundle args = new Bundle();
        args.putInt("documentType", documentType);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Kept only in a plain field, so a recreated fragment has no callback until this is called
     * again.
     */
    public void addCallbacks(SelectionCallbacks callbacks) {
        mCallbacks = callbacks;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mPrefs = PreferenceHelper.getInstance();
        mDeleteOriginalFiles = mPrefs.getBoolean(R.string.pref_documents_delete_original_files, true);
        mDocumentType = getArguments().getInt("documentType");

        AlertDialog.Builder mBuilder = new AlertDialog.Builder(getActivity());
        final View mView = getActivity().getLayoutInflater()
                .inflate(R.layout.fb__document_select_dialog, null);


        // The container's first child is replaced by a RecyclerView at index 0, so a no-documents
        // message added later appears after it.
        FrameLayout container = (FrameLayout) mView.findViewById(R.id.container);
        container.removeViewAt(0);
        RecyclerView mRecyclerView = new RecyclerView(getActivity());
        container.addView(mRecyclerView, 0);

        // Binding happens after inflation and before tvTitle and the checkbox are used below.
        ButterKnife.bind(this, mView);

        mBuilder.setView(mView);

        mFastItemAdapter = new FastItemAdapter<>();
        mFastItemAdapter.withSelectable(true);
        mFastItemAdapter.withMultiSelect(true);
        mFastItemAdapter.withOnClickListener(new OnClickListener<SimpleCheckboxAbstractItem>() {
            @Override
            public boolean onClick(View v, IAdapter<SimpleCheckboxAbstractItem> adapter, SimpleCheckboxAbstractItem item, int position) {

                // The checkbox still shows its state from before this click, so unchecked means
                // select and checked means deselect; applying the comparator again re-sorts the
                // list and moves newly selected files to the top.
                if (!item.getViewHolder(v).checkBox.isChecked())
                    mFastItemAdapter.select(position);
                else
                    mFastItemAdapter.deselect(position);
                //Re-Sort items
                mFastItemAdapter.getItemAdapter().withComparator(new DocumentComparator());

                return false;
            }
        });
        mFastItemAdapter.withEventHook(new SimpleCheckboxAbstractItem.CheckBoxClickEvent());

        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        mRecyclerView.setAdapter(mFastItemAdapter);

        DocumentHandler documentHandler = DocumentHandler.get(getActivity());

        File folder = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
        // list() returns null when the folder is missing or cannot be read, and that case is
        // handled like an empty folder.
        String[] arrFiles = folder.list();
        if (arrFiles == null) {
            arrFiles = new String[0];
        }
        // Sorted by name for a stable starting order; the comparator later moves preselected files
        // first.
        Arrays.sort(arrFiles);
        ArrayList<SimpleCheckboxAbstractItem> items = new ArrayList<>();
        for (String filename : arrFiles) {
            File f = new File(folder, filename);
            // The description is the modification time (dd.MM.yyyy HH:mm, device time zone), a dot
            // separator, then the human-readable size.
            DateTime dtFileModified = new DateTime(f.lastModified(), DateTimeZone.getDefault());
            String strModified = dtFileModified.toString("dd.MM.yyyy HH:mm");
            String strFileSize = FileUtils.getHumanReadableFileSize(f.length());
            String description = strModified + " " + getString(R.string.seperator_dot) + " " + strFileSize;
            // The absolute path becomes the item id, and the file is preselected when
            // DocumentHandler matches its name to the requested type.
            items.add(new SimpleCheckboxAbstractItem()
                    .withId(f.getAbsolutePath())
                    .withTitle(filename)
                    .withDescription(description)
                    .withSetSelected(documentHandler.isDocumentOfType(filename, mDocumentType)));
        }
        // With no files, a message is added to the container after the empty RecyclerView.
        if (items.size() == 0) {
            TextView tvNoDocuments = new TextView(getActivity());
            LinearLayout.LayoutParams lpTvNoDocuments = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);

            int margin = (int) ScreenUtils.dipToPx(getActivity(), 20);
            lpTvNoDocuments.setMargins(margin, margin, margin, margin);
            tvNoDocuments.setLayoutParams(lpTvNoDocuments);
            TextViewCompat.setTextAppearance(tvNoDocuments, R.style.flightlog_subheader);
            tvNoDocuments.setText(R.string.no_documents_found);
            container.addView(tvNoDocuments);
        }

        // Items are added first, then sorted and given their restored selections, so the saved
        // state has items to apply to.
        mFastItemAdapter.add(items);

        //Sort items
        mFastItemAdapter.getItemAdapter().withComparator(new DocumentComparator());

        //Restore selections
        mFastItemAdapter.withSavedInstanceState(savedInstanceState);

        // A quantity of 2 forces the plural form of the title.
        String strTitle = getResources().getQuantityString(R.plurals.select_files, 2);
        tvTitle.setText(strTitle);

        chkDeleteOriginalFiles.setTypeface(ResourcesCompat.getFont(getActivity(), R.font.titillium_web_regular));
        chkDeleteOriginalFiles.setChecked(mDeleteOriginalFiles);

        AlertDialog alertDialog = mBuilder.create();
        alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));

        //Prevent the dialog from vanishing on outer click
        alertDialog.setCanceledOnTouchOutside(false);
        return alertDialog;
    }

    @OnClick(R.id.close)
    void onCloseClick() {
        dismiss();
    }

    @OnCheckedChanged(R.id.chk_delete)
    void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Saved immediately, so the next dialog starts with the same choice.
        mDeleteOriginalFiles = isChecked;
        mPrefs.putBoolean(R.string.pref_documents_delete_original_files, mDeleteOriginalFiles);
    }

    @OnClick(R.id.btn_positive)
    void onButtonClick() {
        // Without a callback, the click only dismisses the dialog.
        if (mCallbacks != null) {

            Set<SimpleCheckboxAbstractItem> selections = mFastItemAdapter.getSelectedItems();
            ArrayList<String> files = new ArrayList<>();
            for (SimpleCheckboxAbstractItem item : selections) {
                files.add(item.getId());
            }

            mCallbacks.onFilesSelected(getArguments().getInt("documentType"), files, mDeleteOriginalFiles);
        }

        dismiss();
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // The adapter writes its selections into outState before the superclass saves it;
        // withSavedInstanceState in onCreateDialog reads them back.
        super.onSaveInstanceState(mFastItemAdapter.saveInstanceState(outState));
    }

    public interface SelectionCallbacks {
        void onFilesSelected(int documentType, ArrayList<String> files, boolean deleteOriginals);
    }

    /**
     * Orders selected items before unselected ones, then by title. For a selected i1 and an
     * unselected i2, FALSE.compareTo(TRUE) gives -1, so i1 comes first; two items with the same
     * state fall through to String.compareTo, which is case-sensitive.
     */
    private class DocumentComparator implements Serializable, Comparator<SimpleCheckboxAbstractItem> {

        @Override
        public int compare(SimpleCheckboxAbstractItem i1, SimpleCheckboxAbstractItem i2) {
            Boolean i1Selected = i1.isSelected();
            int compare = Boolean.valueOf(i2.isSelected()).compareTo(i1Selected);
            if (compare != 0) {
                return compare;
            } else {
                String i1Title = i1.getTitle();
                String i2Title = i2.getTitle();
                return i1Title.compareTo(i2Title);
            }
        }
    }

}
