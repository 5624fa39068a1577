package com.lorvenix.flitebook.documents;

import android.content.Context;
import android.content.Intent;

import com.lorvenix.flitebook.base.Flitebook;
import com.lorvenix.flitebook.realm.models.Document;
import com.lorvenix.flitebook.user.Airline;
import com.mikepenz.iconics.typeface.IIcon;

import java.io.File;
import java.util.ArrayList;

public abstract class DocumentHandler {

	/**
	 * Static flags, shared process-wide by every handler instance and by CancelScanReceiver.
	 */
	private static boolean mDocumentScanServiceRunning = false, mDocumentScanServiceAborted = false;

	public abstract int[] getDocumentTypesForScan();

	/**
	 * How it works depends on the airline.
	 */
	public abstract int scanDatabase(DocumentScanService context, int docType);

	/**
	 * Scans a List of files and tries to match them with one of the airline-specific documentTypes.
	 */
	public abstract int scanFilesystem(DocumentScanService context, ArrayList<String> files, int docType, boolean deleteOriginal);

	public abstract boolean isDocumentOfType(String name, int docType);

	public abstract String makeFileName(Document document);

	public abstract ArrayList<Integer> getAvailableDocumentTypes();

	public abstract IIcon getIcon(int documentType);

	/**
	 * This defines the subtitle of a document item
	 * @return the airlines description of this document.
	 */
	public abstract String getCategoryTitle(int documentType);

	/**
	 * Moves a document into its folder. Does nothing unless an airline overrides it.
	 */
	public void moveToFolder(Document document, int docType) {}

	public abstract boolean createSubfolderByYear(int docType);

	/**
	 * Whether existing files of this type are overwritten when the filename collides.
	 */
	public abstract boolean replaceExistingFile(int docType);

	public abstract String getDocumentRootFolder(int docType);

	/**
	 * DLH and GEC both get DLH_DocumentHandler; any other airline returns null, so callers must
	 * handle null.
	 */
	public static DocumentHandler get(Context context) {
		Airline airline = Flitebook.getUserData(context).getAirline();

		switch (airline) {
			case DLH: return new DLH_DocumentHandler(context);
            case GEC: return new DLH_DocumentHandler(context);
		}

		return null;
	}

	public static void setDocumentScanServiceRunning(boolean isDocumentScanServiceRunning){
		mDocumentScanServiceRunning = isDocumentScanServiceRunning;
	}

	public static boolean isDocumentScanServiceRunning(){
		return mDocumentScanServiceRunning;
	}

	/**
	 * rootFolder is joined by plain concatenation, so it must end with a separator. If a.pdf and
	 * a_1.pdf exist, the result is a_2.pdf. A free name is returned unchanged, and every ".pdf" in
	 * the name gets the suffix.
	 */
	public String rotateFileName (String rootFolder, String filename) {
		String tmp = filename;
		int i = 1;

		File file = new File(rootFolder + filename);
		while (file.exists()) {
			tmp = filename.replace(".pdf", "_" + i + ".pdf");
			file = new File(rootFolder + tmp);
			i++;
		}

		return tmp;
	}

	/**
	 * Does nothing while the running flag is set. This method does not set the flag itself.
	 */
	public void startDocumentScan(Context context, int docType, ArrayList<String> files, boolean deleteOriginal) {
		if (!DocumentHandler.isDocumentScanServiceRunning()) {
			Intent intent = new Intent(context, DocumentScanService.class);
			intent.putExtra("documentType", docType);
			intent.putStringArrayListExtra("files", files);
			intent.putExtra("deleteOriginal", deleteOriginal);
			context.startService(intent);
		}
	}

	/**
	 * Starting a new scan does not clear this flag.
	 */
	public static void setDocumentScanAborted(boolean abort) {
		mDocumentScanServiceAborted = abort;
	}

	public static boolean isDocumentScanAborted() {
		return mDocumentScanServiceAborted;
	}
}
