package com.lorvenix.flitebook;

import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.lorvenix.flitebook.base.FlitebookFragment;
import com.lorvenix.flitebook.base.LayoverInfoAbstractHeader;
import com.lorvenix.flitebook.base.MainActivity;
import com.lorvenix.flitebook.flightlog.airport.LayoverInfoAbstractItem;
import com.mikepenz.fastadapter.IItem;
import com.mikepenz.fastadapter.commons.adapters.FastItemAdapter;
import com.mikepenz.fastadapter.expandable.ExpandableExtension;
import com.mikepenz.google_material_typeface_library.GoogleMaterial;

import java.io.File;
import java.io.IOException;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.io.FileUtils;

import timber.log.Timber;

/**
 * Shows a downloaded layover info page (the classic HTML edition) for one airport as a list of
 * expandable sections. Every heading of the page becomes a header; the text up to the next
 * heading is its content. A page without headings is shown as one section.
 */
public class LayoverInfoFragment extends FlitebookFragment {

    public static final String TAG = "LayoverInfoFragment";

    private static final Pattern HEADING = Pattern.compile("<h([1-6])[^>]*>(.*?)</h\\1\\s*>",
            Pattern.CASE_INSENSITIVE | Pattern.DOTALL);
    private static final Pattern BODY = Pattern.compile("<body[^>]*>(.*)</body\\s*>",
            Pattern.CASE_INSENSITIVE | Pattern.DOTALL);
    private static final Pattern CHARSET = Pattern.compile("charset=[\"']?([\\w-]+)",
            Pattern.CASE_INSENSITIVE);
    private static final Pattern HEAD_PARTS = Pattern.compile("<(script|style|title)[^>]*>.*?</\\1\\s*>",
            Pattern.CASE_INSENSITIVE | Pattern.DOTALL);

    @BindView(R.id.toolbar)
    Toolbar mToolbar;
    @BindView(R.id.recyclerview)
    RecyclerView mRecyclerView;
    @BindView(R.id.emptyview)
    TextView mEmptyView;

    private FastItemAdapter<IItem> mFastItemAdapter;
    private ExpandableExtension<IItem> mExpandableExtension;
    private String mDefaultTitle;

    /**
     * @param iata IATA code of the airport
     * @param city city of the airport, shown with the code in the title
     * @param file absolute path of the layover info HTML file
     */
    public static LayoverInfoFragment newInstance(String iata, String city, String file) {
        LayoverInfoFragment fragment = new LayoverInfoFragment();
        Bundle args = new Bundle();
        args.putString("iata", iata);
        args.putString("city", city);
        args.putString("file", file);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        View view = inflater.inflate(R.layout.fb__layover_info, container, false);
        ButterKnife.bind(this, view);

        // In MainActivity the page brings its own toolbar. FlitebookHelperActivity shows it below
        // its app bar and sets the title itself, so the fragment's toolbar is not needed there.
        if (getActivity() instanceof MainActivity) {
            getFlitebookActivity().setSupportActionBar(mToolbar);
            getFlitebookActivity().setTitle(getArguments().getString("city") + " (" + getArguments().getString("iata") + ")");
            if (getFlitebookActivity().getSupportActionBar() != null)
                getFlitebookActivity().getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        } else {
            mToolbar.setVisibility(View.GONE);
        }

        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());

        mFastItemAdapter = new FastItemAdapter<>();
        mExpandableExtension = new ExpandableExtension<>();
        mFastItemAdapter.addExtension(mExpandableExtension);
        mRecyclerView.setAdapter(mFastItemAdapter);

        loadData(savedInstanceState);
    }

    /**
     * The page is read and split off the main thread; the adapter is filled on the UI thread.
     */
    private void loadData(final Bundle savedInstanceState) {
        final String path = getArguments().getString("file");
        mDefaultTitle = getString(R.string.title_layover_infos);
        new Thread(new Runnable() {
            @Override
            public void run() {
                final List<IItem> items = TextUtils.isEmpty(path) ? null : buildItems(new File(path));
                if (getActivity() != null) {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            onLoadComplete(items, path, savedInstanceState);
                        }
                    });
                }
            }
        }).start();
    }

    private void onLoadComplete(List<IItem> items, String path, Bundle savedInstanceState) {
        if (getView() == null) return;
        if (items == null || items.isEmpty()) {
            mRecyclerView.setVisibility(View.GONE);
            mEmptyView.setText(getString(R.string.file_not_available,
                    path != null ? new File(path).getName() : ""));
            mEmptyView.setVisibility(View.VISIBLE);
            return;
        }
        mEmptyView.setVisibility(View.GONE);
        mRecyclerView.setVisibility(View.VISIBLE);
        mFastItemAdapter.set(items);
        if (savedInstanceState != null) {
            mFastItemAdapter.withSavedInstanceState(savedInstanceState);
        } else if (items.size() == 1) {
            // A single section is opened right away.
            mExpandableExtension.expand(0);
        }
    }

    /**
     * Returns null when the file cannot be read.
     */
    @SuppressWarnings("unchecked")
    private List<IItem> buildItems(File file) {
        String html = readHtml(file);
        if (html == null) return null;

        String title = getArguments().getString("city");
        AtomicInteger identifier = new AtomicInteger(1);
        List<IItem> headers = new ArrayList<>();

        Matcher heading = HEADING.matcher(html);
        String sectionTitle = null;
        int sectionStart = 0;
        while (heading.find()) {
            addSection(headers, sectionTitle != null ? sectionTitle : title,
                    html.substring(sectionStart, heading.start()), identifier);
            sectionTitle = fromHtml(heading.group(2)).toString().trim();
            sectionStart = heading.end();
        }
        addSection(headers, sectionTitle != null ? sectionTitle : title,
                html.substring(sectionStart), identifier);
        return headers;
    }

    /**
     * Adds one header with the section's text as its only sub item. Sections without text, such
     * as a heading directly followed by the next one, are left out.
     */
    @SuppressWarnings("unchecked")
    private void addSection(List<IItem> headers, String title, String sectionHtml, AtomicInteger identifier) {
        Spanned content = fromHtml(sectionHtml);
        if (TextUtils.isEmpty(content.toString().trim())) return;

        List<IItem> subItems = new ArrayList<>();
        subItems.add(new LayoverInfoAbstractItem()
                .withHtml(trimTrailing(content))
                .withIsLast(true)
                .withIdentifier(identifier.getAndIncrement()));
        LayoverInfoAbstractHeader header = new LayoverInfoAbstractHeader()
                .withIcon(GoogleMaterial.Icon.gmd_beach_access)
                .withTitle(TextUtils.isEmpty(title) ? mDefaultTitle : title);
        header.withSubItems(subItems);
        header.withIdentifier(identifier.getAndIncrement());
        headers.add(header);
    }

    /**
     * Reads the page in the charset its meta tag names (UTF-8 when none or an unknown one), and
     * returns the body without scripts and styles.
     */
    private static String readHtml(File file) {
        if (!file.exists() || !file.canRead()) return null;
        try {
            String raw = FileUtils.readFileToString(file, "ISO-8859-1");
            Charset charset = Charset.forName("UTF-8");
            Matcher m = CHARSET.matcher(raw);
            if (m.find()) {
                try {
                    charset = Charset.forName(m.group(1));
                } catch (Exception e) {
                    Timber.w(e);
                }
            }
            String html = FileUtils.readFileToString(file, charset);
            Matcher body = BODY.matcher(html);
            if (body.find()) html = body.group(1);
            return HEAD_PARTS.matcher(html).replaceAll("");
        } catch (IOException e) {
            Timber.w(e);
            return null;
        }
    }

    @SuppressWarnings("deprecation")
    private static Spanned fromHtml(String html) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY);
        }
        return Html.fromHtml(html);
    }

    /**
     * Html.fromHtml ends paragraphs with line breaks, which would leave empty space under the text.
     */
    private static Spanned trimTrailing(Spanned spanned) {
        int end = spanned.length();
        while (end > 0 && Character.isWhitespace(spanned.charAt(end - 1))) end--;
        return (Spanned) spanned.subSequence(0, end);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(mFastItemAdapter != null ? mFastItemAdapter.saveInstanceState(outState) : outState);
    }
}
