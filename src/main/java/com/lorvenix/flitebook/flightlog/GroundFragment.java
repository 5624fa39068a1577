/*
 * Shows one ground (non-flight) roster event: a description text looked up from the event title,
 * and the scheduled start, end and duration in a time zone the user can switch. onCreate restores
 * the saved zone choice, onCreateView inflates and binds the views, and onViewCreated registers a
 * Realm change listener before the first populateView. The listener finishes the activity once the
 * event is no longer valid. It redraws the times whenever one of the four time fields changes.
 * changeSelectedTimezone cycles and persists the zone, and onDestroy unregisters the listener.
 */
package com.lorvenix.flitebook.flightlog;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.lorvenix.flitebook.R;
import com.lorvenix.flitebook.base.Flitebook;
import com.lorvenix.flitebook.realm.models.Event;
import com.lorvenix.flitebook.util.DateUtil;

import io.realm.ObjectChangeSet;
import io.realm.RealmObjectChangeListener;

import java.util.TimeZone;

import javax.annotation.Nullable;

public class GroundFragment extends FlightlogDetailBaseFragment {

	public static final String TAG = "GroundFragment";

	@BindView(R.id.description)
	TextView tvDescription;
	/**
	 * Card around tvDescription; it is made visible only when setDescription finds a text for the
	 * title.
	 */
	@BindView(R.id.description_card)
	View vDescriptionCard;

	/**
	 * Current zone choice (TZ_UTC, TZ_LT or TZ_DEF). onCreate replaces this initial value with the
	 * stored preference before any view is drawn.
	 */
	private int mSelectedTimezone = 1;

	/**
	 * Kept in a field so that the same instance can be passed to removeChangeListener in
	 * onDestroy.
	 */
	private RealmObjectChangeListener<Event> mEventChangeListener = new RealmObjectChangeListener<Event>() {
		@Override
		public void onChange(Event event, @Nullable ObjectChangeSet changeSet) {
			// An invalid event has been deleted from Realm, so nothing is left to show and the
			// hosting activity is closed.
			if (!event.isValid() && getActivity() != null)
				getActivity().finish();
			// changeSet is checked for null before any isFieldChanged call. getView must be
			// non-null because switchTimezone writes into the fragment's views, which do not exist
			// before onCreateView or after the view is destroyed.
			if (changeSet != null && getView() != null)
				if (changeSet.isFieldChanged("startTimeSked") ||
						changeSet.isFieldChanged("startTimeActual") ||
						changeSet.isFieldChanged("endTimeSked") ||
						changeSet.isFieldChanged("endTimeActual"))
					GroundFragment.this.switchTimezone(mSelectedTimezone);
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Same key that changeSelectedTimezone writes, so the last chosen zone survives recreation
		// of the fragment.
		mSelectedTimezone = mSharedPrefs.getInt("fd_ground_event_tz", 0);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		View view = inflater.inflate(R.layout.fb__flightlog_detail_ground, container, false);
		// Fills tvDescription and vDescriptionCard through GroundFragment_ViewBinding; both must
		// exist in this layout or binding throws.
		ButterKnife.bind(this, view);
		return view;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Registered only once the views exist, because the listener's redraw touches them.
		mEvent.addChangeListener(mEventChangeListener);
		populateView();
	}

	/**
	 * The time rows are drawn through switchTimezone with the current selection, so a first render
	 * and a later zone change produce identical output.
	 */
	public void populateView() {
		setBriefing();
		setPickup();
		switchTimezone(mSelectedTimezone);
		setDescription();
	}

	/**
	 * The table is chosen by mSharedPrefs.isCoc(). If the lookup returns null or an empty text,
	 * the card's visibility is left as the layout set it.
	 */
	private void setDescription() {
		String roster;
		if (mSharedPrefs.isCoc())
			roster = getDescriptionCoc(mEvent.getTitle());
		else
			roster = getDescriptionCab(mEvent.getTitle());
		if (!TextUtils.isEmpty(roster)) {
			tvDescription.setText(roster);
			vDescriptionCard.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Maps a roster title to a German explanation. The first matching test wins, so order matters:
	 * "EMCRM..." is caught before the broader "EM" prefix. Exact "TLX" is tested before the
	 * pattern TLX[/OR]{0,3}, which would also match "TLX" with zero trailing characters. "TLX/O"
	 * and "TLXOR" fall through to the pattern. Returns null when no rule matches.
	 */
	@SuppressWarnings("SpellCheckingInspection")
	private String getDescriptionCoc(String title) {
		if (title.startsWith("EMCRM"))
			return "Kombiniertes EM, CRM und Security Training (COC + CAB). COC schreibt Tests zum FSM Allg. Teil, Typenteil und DG. Bitte dienstliches Laptop mitbringen. Tests immer auf Deutsch.";
		else if (title.startsWith("B748EI"))
			return "Einweisung B747-8i" + "\n\n" + "Syllabus zur Vorbereitung im CRA unter Home - Archiv LH Cockpit – Training -  Syllabi – B747 \"B747-8 DifferenceTraining Student 1.3.pdf\"" + "\n\n" + "Die Schulung findet im IPT statt. Zugang: Am B747-2 Sim vorbei links. Details im Syllabus. Briefingzeit 60 Minuten.";
		else if (title.startsWith("DP"))
			return "Projekte und Sonderaufgaben in eigener Abteilung für" + "\n\n"
					+ "- Checker Meeting" + "\n\n"
					+ "- Computer-Based Training" + "\n\n"
					+ "- Checker-Tagung" + "\n\n"
					+ "- Pilots-Meetings";
		else if (title.startsWith("DTMFF"))
			return "- Nachgewährungstag für die B748 Qualifikation aus dem Jahr 2013"
					+ "\n\n"
					+ "- Zusätzlicher Tag als Belastungsausgleich für den Mehraufwand bei MFF (mixed fleet flying); einmal im Jahr vor FCL-Check";
		else if (title.equals("DT"))
			return "Duty-Tag z.B.Gespräch mit dem dienstlichen Vorgesetzten; z.B. Anreise zum geplanten Einsatz, der nicht zustande kommt;";
		else if (title.equals("DT/N"))
			return "Nachgewährter Diensttag";
		else if (title.startsWith("EM") || title.equals("CECOC"))
			return "Kombination aus Cockpit-CRM-Training und typenspezifischem EM-Training.";
		else if (title.equals("MED"))
			return "Fliegerärztliche Untersuchung (bitte Impfausweis mitbringen)"
					+ "\n\n"
					+ "Wartezeiten auf Termin ca. 4 Wochen"
					+ "\n\n"
					+ "An- und Ummeldung bei PM unbedingt erforderlich:"
					+ "\n\n"
					+ "FRA: Beginn 07:30 LT (nach  tel. Vereinbarung von 14:00-15:30 LT für Gesundmeldung)"
					+ "\n\n"
					+ "Sekretariat Terminierung:                                     -10001 / 10002                              Fax:     -10003"
					+ "\n\n"
					+ "Sekretariat Administration:                                    -1004                 " + "\n\n" + "Fax:    -10005"
					+ "\n\n"
					+ "Sekretariat von Prof. Mustermann – Frau Schmidt:     -10006"
					+ "\n\n"
					+ "MUC: täglich 10:00 – 12:00 LT nach telefonischer  Vereinbarung: 000 / 555-0100 oder 0102";
		else if (title.startsWith("MO"))
			return "Übernahme von Sonderaufgaben";
		else if (title.equals("OTX/O"))
			return "Anreisetag Simulator CP/FO";
		else if (title.equals("OTX/R"))
			return "Abreisetag Simulator CP/FO";
		else if (title.equals("R"))
			return "Ganztägige Dienstreise ";
		else if (title.equals("TK/GR"))
			return "Ground Refresher-Schulung" + "\n\n" + "Die gem. MTV und 2. DV Luft BO anzurechnende Arbeitszeit beträgt 2 x 3h pro 12 Monate. Dies geschieht im Dienstplan im Zusammenhang mit dem OPC- und FCL-Check, indem eine Transparente Line „TK/GR“ jeweils über die Simulator-Checks gesetzt wird.";
		else if (title.equals("TK/MFF"))
			return "Mixed Fleet Flying: Ausgleichstag für Schulung auf A330 ";
		else if (title.equals("TKCC"))
			return "Command Course" + "\n\n" + "Seminar für FO/SFO, die vor der KA-Werdung stehen (einmalig; Einteilung ca. 6 Monate vor KA-Werdung)" + "\n\n" + "Dauer: 4 Tage" + "\n\n" + "Die Einteilung und Einladung erfolgt durch FRA NT/H-P, Frau Muster, Tel. 10010";
		else if (title.equals("TKCCC0"))
			return "Captains Competence Course 0" + "\n\n" + "Initial Seminar zur Einführung in die CCE (Captains Competence Enhancement) Schiene für alle Kapitäne." + "\n\n" + "Dauer: 2 Tage" + "\n\n" + "Die Einteilung und Einladung erfolgt durch FRA NT/H-P, Frau Beispiel, Tel. 10020";
		else if (title.equals("TKCCC1"))
			return "Captains Competence Course 1" + "\n\n" + "Weiterer Baustein der CCE Schiene für alle Kapitäne aufbauend auf dem CCC0 Seminar." + "\n\n" + "Dauer: 2 Tage" + "\n\n" + "Die Einteilung und Einladung erfolgt durch FRA NT/H-P, Frau Beispiel, Tel. 10020";
		else if (title.equals("TKDIA"))
			return "Dialog Cockpit 10.00-16.00 LT" + "\n\n" + "Ort: siehe Einladung (via CrewMail circa 1 Woche vorher)";
		else if (title.equals("TKEM"))
			return "Ort: LFTC FRA + LFTC MUC" + "\n\n" + "EM Conversion COCKPIT (NUR für Rückkehrer COCKPIT ex GWI/CIB/LHI auf das Muster A320)" + "\n\n" + "In dieser Schulung wird ein Test abgenommen.";
		else if (title.equals("TK EFB"))
			return "Homestudy Electronic Flight Bag";
		else if (title.equals("TKGR"))
			return "Ground Refresher Schulung im Selbststudium";
		else if (title.startsWith("TKLCC"))
			return "Leadership Competence Course" + "\n\n" + "siehe BVB LCD (Leadership Competence Development)" + "\n\n" + "TKLCC1: dreitägig, FO, die ca. 2 Jahre fliegen" + "\n\n" + "TKLCC2: zweitägig, FO, die ca. 4 Jahre fliegen" + "\n\n" + "TKLCC0: zweitägig, FO, die zur LH Passage wechseln und LCC1+2 nicht besucht haben" + "\n\n" + "TKLCC3: zweitägig, FO, die ca. 6 Jahre fliegen" + "\n\n" + "TKLCC4: zweitägig (+CBT Tag), FO, die ca. 8 Jahre fliegen. Dieses Seminar ist Voraussetzung für den SFO Checkout." + "\n\n" + "Die Einteilung und Einladung erfolgt durch FRA NT/H-P, Frau Muster, Tel. 10010";
		else if (title.equals("TKSST"))
			return "B748 CBT Selbststudium. Siehe auch Dienstplansymbol B748EI1 / 2";
		else if (title.equals("TKTRI1"))
			return "Schulung für Type Rating Instructors - Ausbildungsphase 1" + "\n\n" + "Dauer: 3 Tage" + "\n\n" + "Die Einteilung und Einladung erfolgt durch FRA NT/H-P, Erika Beispiel, Tel. 10020";
		else if (title.equals("TKTRI2"))
			return "Schulung für Type Rating Instructors-Ausbildungsphase 2 ";
		else if (title.equals("TKSFI2"))
			return "Schulung für Synthetic Flight Instructors- Ausbildungsphase 2";
		else if (title.equals("TLX"))
			return "SIM-An-/Abreise (Checkerposition)";
		else if (title.matches("TLX[/OR]{0,3}"))
			return "Extra Tag für  Anreise zum Simulatortraining (Ruhezeitpuffer)";
		else if (title.startsWith("TRI3_"))
			return "SIM-Ausbildung für TCP incl. RH-Seat - Ausbildung";
		else if (title.equals("V2") || title.equals("V4"))
			return "Freistellung  zur Teilnahme an Veranstaltungen der Vereinigung Cockpit";
		else if (title.equals("YO_2C"))
			return "Arbeitsbefreiung zur Wahrnehmung von Personalvertreter-Tätigkeiten (mit Kennung Bereich/Flotte)";
		else if (title.equals("YO/_0C"))
			return "Nachgewährung von YO-Tagen (mit Kennung Bereich/Flotte)";
		else
			return null;
	}

	/**
	 * Same lookup scheme as getDescriptionCoc with its own table. Prefix tests such as "D4", "DD",
	 * "DF" and "DP" catch any suffix. "DT", "DT EU" and "DT/N" need an exact match, and "MED_"
	 * only matches titles containing the underscore. Returns null when nothing matches.
	 */
	@SuppressWarnings("SpellCheckingInspection")
	private String getDescriptionCab(String title) {
		if (title.startsWith("D4"))
			return "Seminare, Schulungen bis 4 Tage";
		else if (title.startsWith("DD"))
			return "Seminare, Schulungen über 4 Tage";
		else if (title.startsWith("DF"))
			return "Projekte und Sonderaufgaben in Fremdabteilungen";
		else if (title.startsWith("DP"))
			return "Projekte und Sonderaufgaben in eigener Abteilung";
		else if (title.startsWith("DS_"))
			return "Büro- und Verwaltungstätigkeiten von Teampursern und -flugbegleitern";
		else if (title.equals("DT"))
			return "Duty-Tag z.B.Gespräch mit dem dienstlichen Vorgesetzten; z.B. Anreise zum geplanten Einsatz, der nicht zustande kommt;";
		else if (title.equals("DT EU"))
			return "Eignungsuntersuchung";
		else if (title.equals("DT/N"))
			return " DT nachgewährt";
		else if (title.startsWith("EH"))
			return "Erste Hilfe-Nachschulung";
		else if (title.startsWith("EK"))
			return "Projekte, etc.; Einsatz bei EK";
		else if (title.startsWith("EM"))
			return "Emergency-Nachschulung";
		else if (title.startsWith("FM54"))
			return "Nachgewährung eines freien Tages für Gruppen- oder Gesamtversammlung (gem. TV PV §54)";
		else if (title.startsWith("FM/Q"))
			return "Nachgewährter freier Tag aus vorangegangenem Quartal";
		else if (title.startsWith("FQ/Q"))
			return "Nachgewährter freier Tag für Personalvertreter aus vorangegangenem Quartal";
		else if (title.equals("FRN"))
			return "Nachgewährung eines zusätzlichen freien Tages nach Schnell- und Vorschnellstreckeneinsatz" + "\n\n" + "Nachgewährung eines freien Tages bei Nichtbenutzbarkeit des MCR ";
		else if (title.equals("FRS"))
			return "Zusätzlicher freier Tag nach Schnell- und Vorschnellstreckeneinsatz";
		else if (title.startsWith("MED_"))
			return "Fliegerärztliche Untersuchung" + "\n\n" + "Medical \"groß\" / \"klein\"";
		else if (title.startsWith("MO"))
			return "Moderation für CRM-Seminare";
		else if (title.startsWith("PR"))
			return "Public-Relations-Tätigkeit";
		else if (title.equals("Q"))
			return "Suspendierung vom Dienst";
		else if (title.equals("QA"))
			return "Schulung nach qualifikationsmodell Kabine unter Anrechnung von Arbeitszeit";
		else if (title.equals("QF"))
			return "Schulung nach qualifikationsmodell Kabine, zählt als freier Tag";
		else if (title.equals("R"))
			return "Dienstreise ganztägig";
		else if (title.startsWith("RB"))
			return " Rufbereitschaft zu Beginn einer RE-Line, zählt als freier Tag";
		else if (title.equals(""))
			return "Kurzschulung bis zu 4 Tagen";
		else
			return null;
	}

	/**
	 * Picks the header label and converts both scheduled times for the chosen zone. For UTC the
	 * stored values are used as they are, LT converts with the event location's zone, and TZ_DEF
	 * uses the device default zone. For any other value both times stay 0 and the header label is
	 * not changed.
	 */
	@Override
	public void switchTimezone(int timeZone) {
		long startTimeSked = 0;
		long endTimeSked = 0;

		switch (timeZone) {
			case TZ_UTC:
				tvSchedule.setText(Flitebook.getContext().getString(R.string.groundevent_time, "UTC"));
				startTimeSked = mEvent.getStartTimeSked();
				endTimeSked = mEvent.getEndTimeSked();
				break;
			case TZ_LT:
				tvSchedule.setText(Flitebook.getContext().getString(R.string.groundevent_time, "LT"));
				startTimeSked = DateUtil.utcToLocal(mEvent.getLocation().getDateTimeZone(), mEvent.getStartTimeSked());
				endTimeSked = DateUtil.utcToLocal(mEvent.getLocation().getDateTimeZone(), mEvent.getEndTimeSked());
				break;
			case TZ_DEF:
				// daylight=false requests the short standard-time name of the device zone, and
				// that name is the header label even while daylight saving time is in effect.
				String offset = TimeZone.getDefault().getDisplayName(false, TimeZone.SHORT);
				tvSchedule.setText(Flitebook.getContext().getString(R.string.groundevent_time, offset));
				startTimeSked = DateUtil.utcToDefault(mEvent.getStartTimeSked());
				endTimeSked = DateUtil.utcToDefault(mEvent.getEndTimeSked());
				break;
		}

		// Only hours and minutes are shown; the date is conveyed solely by the "+" marker below.
		tvStd.setText(DateUtil.customDateTimeFormatter(startTimeSked, "HH:mm"));
		tvSta.setText(DateUtil.customDateTimeFormatter(endTimeSked, "HH:mm"));

		// Marks an end on another day than the start after conversion, e.g. 22:00 to 02:00 shows
		// "02:00+". Switching zone can move both times onto one day and drop the marker.
		if (!DateUtil.isSameDay(startTimeSked, endTimeSked))
			tvSta.append("+");

		// The duration does not depend on the zone, so it is taken from the event unchanged.
		tvSbt.setText(mEvent.getDurationSkedAsString());
	}

	@Override
	public int getSelectedTimezone() {
		return mSelectedTimezone;
	}

	/**
	 * The increment assumes the zone constants are consecutive integers with TZ_DEF as the last
	 * one.
	 */
	@Override
	public void changeSelectedTimezone() {
		// Cycle UTC -> local time -> device time zone -> UTC
		if (mSelectedTimezone == TZ_DEF)
			mSelectedTimezone = TZ_UTC;
		else
			mSelectedTimezone++;
		// Stored before redrawing so the next onCreate restores this choice.
		mSharedPrefs.putInt("fd_ground_event_tz", mSelectedTimezone);
		switchTimezone(mSelectedTimezone);
	}

	@Override
	public void onDestroy() {
		// mEvent is checked for null so destroying the fragment does not fail when no event was
		// set. Removing the listener stops Realm from calling into a destroyed fragment.
		if (mEvent != null && mEventChangeListener != null)
			mEvent.removeChangeListener(mEventChangeListener);
		super.onDestroy();
	}
}
