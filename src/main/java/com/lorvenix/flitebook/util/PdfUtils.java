package com.lorvenix.flitebook.util;

import android.content.Context;

import com.tom_roush.pdfbox.android.PDFBoxResourceLoader;
import com.tom_roush.pdfbox.pdmodel.PDDocument;
import com.tom_roush.pdfbox.text.PDFTextStripper;

import java.io.File;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;

/**
 * Text of PDF documents (rosters, pay slips and other airline documents), read with PdfBox-Android.
 */
public class PdfUtils {

    /** App-private file (getFilesDir()) that receives the text; the callers read it back from there. */
    public static final String TEMP_FILE_NAME = "temp_pdf.tmp";

    /**
     * Extracts the text of all pages of the PDF at path into the app-private file temp_pdf.tmp
     * (UTF-8, "\n" line ends), replacing its earlier content. Text is ordered by its position on
     * the page, so words printed on one line of the page, like "Druckdatum : ... Monat : MAR
     * 2017", come out as one line. Throws when the file cannot be read or is no PDF; the file is
     * then left as it was.
     */
    public static void getPdfText(Context context, String path) throws IOException {
        // PdfBox-Android reads its font and glyph tables from the app's assets.
        if (!PDFBoxResourceLoader.isReady()) {
            PDFBoxResourceLoader.init(context.getApplicationContext());
        }

        PDDocument document = PDDocument.load(new File(path));
        try {
            PDFTextStripper stripper = new PDFTextStripper();
            stripper.setSortByPosition(true);
            stripper.setLineSeparator("\n");
            String text = stripper.getText(document);

            Writer writer = new OutputStreamWriter(
                    context.openFileOutput(TEMP_FILE_NAME, Context.MODE_PRIVATE), StandardCharsets.UTF_8);
            try {
                writer.write(text);
            } finally {
                writer.close();
            }
        } finally {
            document.close();
        }
    }
}
