/*
 * Holds string constants for building requests to the airline's crew portal: relative paths that
 * are joined to BASE, templates whose %s placeholders are filled in order, and form-encoded
 * request bodies. Many bodies end in "javax.faces.ViewState=" or carry a %s for that value. A
 * caller therefore first loads the matching init page and then copies its JSF view state token
 * into the request. The class has no methods or state.
 */
package com.lorvenix.flitebook.api.airlines.dlh;

public class DLH_LinkVars {

    /**
     * Tokens for the previous, next and current period; BDFL_QUERY_URL takes a mode through its
     * BDFLMode placeholder.
     */
    public static final String BDFL_URL_PREV = "BDFL_PREV";
    public static final String BDFL_URL_NEXT = "BDFL_NEXT";
    public static final String BDFL_URL_ACT = "BDFL_ACTUAL";


    public static final String VACATION_CONFIRMATION_INIT_URL = "cdb_vacation/servlet/CrewVacConfirmServlet/Start";
    /**
     * Two placeholders, filled in order: Mode first, then Lang.
     */
    public static final String VACATION_CONFIRMATION_QUERY_URL = "cdb_vacation/servlet/CrewVacConfirmServlet/VACConfirmation.pdf?Mode=%s&Lang=%s";

    public static final String VACATION_CONFIRMATION_NEXT_YEAR = "nextYear";
    public static final String VACATION_CONFIRMATION_CURRENT_YEAR = "currentYear";
    
    
    public static final String COUNTRY_REGULATIONS_BASE = "limasdocs/Countryreg/";
    /**
     * The index file name is joined to COUNTRY_REGULATIONS_BASE to open the country regulations
     * table of contents.
     */
    public static final String COUNTRY_REGULATIONS_INDEX = "toc.hhc";

    public static final String PURSER_MANUAL = "limasdocs/1486/DE_01_Gesamtausgabe_inkl_Rev2.pdf";

    public final static String CSM_INDEX_URL = "cportal-library/limasdoc/1502/index.html";
    public final static String CSM_BASE_URL = "limasdocs/1502/";

    public final static String FSM_BASE_URL = "archiv/pub/LH_Passage/rustest/";

    public final static String OMA_URL = "archiv/pub/LH_Passage/om_a_cockpit/";
    
    public static final String LAYOVER_INFO_DLH_INDEX_URL = "cportal-library/xhtml/libraryDoc.xhtml?document=40050";
    /**
     * This path already contains percent-encoded spaces such as %20, so it has to be concatenated
     * rather than passed through a format call, which would try to read %20& as a format
     * specifier.
     */
    public static final String LAYOVER_INFO_GEC_BASE_URL = "archiv/pub/LH_Cargo/OPERATIONAL/Area%20&%20Destinations/2_Layover%20aktuell/";

    public static final String REQUEST_DATA_START = "mpg/startCRS.htm";
    public static final String REQUEST_DATA = "mpg/getHtmlCrmOverview.htm";
    public static final String REQUEST_DATA_FINAL = "mpg/requestschlussOverview.htm";

    public static final String REQUEST_NEWS_BASE = "news-crs/";
    public static final String REQUEST_MESSAGE_LIST = REQUEST_NEWS_BASE + "showMessageList.jsf";
    /**
     * Two placeholders: the search value first, then the view state token.
     */
    public static final String REQUEST_NEWS_QUERY = "searchForm_SUBMIT=1&javax.faces.source=form:defaultButton&searchForm:_id6.0=%s&javax.faces.ViewState=%s";

    public static final String BOP_URL = "imask/opsmenu/flight/bookingInfo/bop";
    /**
     * The body ends with an empty ViewState value, so the token is appended by concatenation and
     * not through a placeholder.
     */
    public static final String BOP_QUERY = "javax.faces.partial.ajax=true&javax.faces.source=form:defaultButton&javax.faces.partial.execute=@all&javax.faces.partial.render=form:sidebar:documentCategoryQuery form:sidebar:messages&form:sidebar:defaultButton=form:sidebar:defaultButton&form:sidebar:entryMask_collapsed=false&form=form&javax.faces.ViewState=";
    
    public static final String LLEG_INIT_URL = "imask/opsmenu/checkin/flightinfo/lleg";
    /**
     * Placeholders in order: flight designator, date, departure airport.
     */
    public static final String LLEG_QUERY_URL = "imask/document/?FCode=FLIGHTSECTORDATA&FDes=%s&FDate=%s&DepAirp=%s";

    /**
     * Placeholders in order: designator, date, arrival airport, then departure airport. Arrival
     * comes before departure here, unlike LLEG_QUERY_URL.
     */
    public static final String FG_QUERY_URL = "imask/document/?FCode=S_LL&FDes=%s&FDate=%s&ArrAirp=%s&DepAirp=%s&PDF=0";


    public static final String CHECKIN_URL = "ccki/CheckIn.do";

  public static final String BACT_INIT_URL = "imask/opsmenu/checkin/crewinfo/bact";
  public static final String BACT_QUERY = "javax.faces.partial.ajax=true&javax.faces.source=form:sidebar:defaultButton&javax.faces.partial.execute=@all&javax.faces.partial.render=form:sidebar:documentCategoryQuery form:sidebar:messages&form:sidebar:defaultButton=form:sidebar:defaultButton&form=form&javax.faces.ViewState=";
  /**
   * RN_2 to RN_6 are sent as blank values; only RN is filled, through the single %s, and times are
   * requested in UTC.
   */
  public static final String BMIT_QUERY_URL = "imask/document/?FCode=BMIT" +
      "&RN_4=" +
      "&RN_3=" +
      "&TIME_BASE=TIME_BASE_UTC" +
      "&RN_6=" +
      "&RN_5=" +
      "&RN_2=" +
      "&RN=%s" +
      "&PDF=0";
  /**
   * Has the same parameters as BMIT_QUERY_URL; only the FCode differs.
   */
  public static final String BACT_DIRECT_QUERY_URL = "imask/document/?FCode=BACT" +
      "&RN_4=" +
      "&RN_3=" +
      "&TIME_BASE=TIME_BASE_UTC" +
      "&RN_6=" +
      "&RN_5=" +
      "&RN_2=" +
      "&RN=%s" +
      "&PDF=0";

  /**
   * Placeholders in order: designator, date, arrival airport.
   */
  public static final String HOTELVOUCHER_QUERY_URL = "imask/document/?FCode=BHTV&FDes=%s&FDate=%s&ArrAirp=%s";

    public static final String CAS_GROUP_URL = "cas/jsp/GruppenPlan.jsp?unsetFlag=12&planType=pub";
    public static final String CAS_PERSONAL_QUERY_URL = "cas/jsp/PersoenlicherPlan.jsp?unsetFlag=12&planType=%s";

    public final static String CAS_ENTF_URL = "CasService/notification.xhtml";
    /**
     * Two placeholders: the view state token, then a parameter name that is sent with an empty
     * value.
     */
    public final static String CAS_ENTF_QUERY = "form=form&javax.faces.ViewState=%s&%s=";
    public final static String CAS_ENTF_INIT_URL = "imask/opsmenu/plan/dutySchedule/casServiceNotification?menuPath=main/OPS";

    public final static String HIL_INIT_URL = "imask/opsmenu/flight/flightInfo/hil";
    /**
     * HIL_QUERY, AG_QUERY, LLEG2_QUERY and BACT_QUERY are identical character for character; only
     * the page each one is posted to differs. BOP_QUERY uses a different source and adds
     * entryMask_collapsed.
     */
    public final static String HIL_QUERY = "javax.faces.partial.ajax=true&javax.faces.source=form:sidebar:defaultButton&javax.faces.partial.execute=@all&javax.faces.partial.render=form:sidebar:documentCategoryQuery form:sidebar:messages&form:sidebar:defaultButton=form:sidebar:defaultButton&form=form&javax.faces.ViewState=";
    public final static String AG_QUERY = "javax.faces.partial.ajax=true&javax.faces.source=form:sidebar:defaultButton&javax.faces.partial.execute=@all&javax.faces.partial.render=form:sidebar:documentCategoryQuery form:sidebar:messages&form:sidebar:defaultButton=form:sidebar:defaultButton&form=form&javax.faces.ViewState=";
    public final static String LLEG2_QUERY = "javax.faces.partial.ajax=true&javax.faces.source=form:sidebar:defaultButton&javax.faces.partial.execute=@all&javax.faces.partial.render=form:sidebar:documentCategoryQuery form:sidebar:messages&form:sidebar:defaultButton=form:sidebar:defaultButton&form=form&javax.faces.ViewState=";
    /**
     * Placeholders in order: aircraft registration, start date, end date. The times are fixed at
     * 0000 and 2359 to cover whole days, and ground events are excluded.
     */
    public static final String AG_QUERY_URL = "imask/document?FCode=S_AG&AirCraftReg=%s&GroundEvents=false&DateFrom=%s&TimeFrom=0000&DateTo=%s&TimeTo=2359";
    public final static String AUTH_URL = "dana-na/auth/url_CtByHVuM4UeJa19B/login.cgi";
    /**
     * Username and then password fill the two placeholders; the realm is fixed and tz_offset is
     * sent empty.
     */
    public final static String AUTH_QUERY = "username=%s&password=%s&realm=FRA-CT_K&tz_offset=";


    public final static String CREWMAIL_MESSAGE_URL = "crew_mail/MailBox.faces";
    public final static String CREWMAIL_FOLDER_QUERY_URL = "crew_mail/MailBox.faces?box=%s";
    /**
     * Two placeholders: the id of the clicked control, then the view state token.
     */
    public final static String CREWMAIL_MESSAGE_QUERY = "formMailBox_SUBMIT=1&formMailBox:_idcl=%s&formMailBox:_id63=delete&formMailBox:_id42=&formMailBox:_link_hidden_=&javax.faces.ViewState=%s";
    /**
     * Same form as CREWMAIL_MESSAGE_QUERY, with the control fixed to the next-page link; only the
     * view state is filled in.
     */
    public final static String CREWMAIL_NEXT_PAGE = "formMailBox_SUBMIT=1&formMailBox:_idcl=formMailBox:_id42next&formMailBox:_id63=delete&formMailBox:_id42=next&formMailBox:_link_hidden_=&javax.faces.ViewState=%s";
    /**
     * Placeholders in order: folder, then message id.
     */
    public final static String CREWMAIL_DELETE_QUERY_URL = "crew_mail/DeleteMail.htm?box=%s&message=%s";

    /**
     * These login and folder suffixes hold percent-encoded sequences such as %3A and %C3, so they
     * must be appended as they are; a format call would misread them.
     */
    public static final String MY_DOCUMENTS_LOGIN = "SAML2/SSO?relayState=https%3A%2F%2Fmydocuments.dlh.de%2F";
    public static final String MY_DOCUMENTS_FLIGHTS = ",DanaInfo=mydocuments.dlh.de,SSL+?folder=/root/FlugSt-%C3%9Cbersicht";
    public static final String MY_DOCUMENTS_SALARY = ",DanaInfo=mydocuments.dlh.de,SSL+?folder=/root/VG-Abrechnung";
    public static final String MY_DOCUMENTS_BASE = ",DanaInfo=mydocuments.dlh.de,SSL+";
    /**
     * This is the only template in this group meant for formatting; its single placeholder takes
     * the document id.
     */
    public static final String MY_DOCUMENTS_DOWNLOAD_URL = "/document/%s/,DanaInfo=mydocuments.dlh.de,SSL+download";
    public static final String MY_DOCUMENTS_ALLOWANCE = ",DanaInfo=mydocuments.dlh.de,SSL+?folder=/root/Strecken-Abrechnung";
    public static final String MY_DOCUMENTS_CREW_ACCOUNT = ",DanaInfo=mydocuments.dlh.de,SSL+?folder=/root/P-Kontoauszug";

    public final static String CRA_LOGIN_URL = "sso-login/,DanaInfo=craswa.cms.fra.dlh.de,Port=4443,SSL,SSO=U+login.do";

    public final static String SSL_BIT = ",DanaInfo=craswa.cms.fra.dlh.de,Port=4443,SSL+";

    /**
     * The root that the relative paths resolve against; it ends with a slash, so most paths here
     * begin without one.
     */
    public final static String BASE = "https://ebase2go.lufthansa.com/";

    public static final String SYNC_QUERY = "key=%s&password=%s";
    /**
     * Placeholders in order: the continue button value, then the form data string.
     */
    public static final String NEW_SESSION_QUERY = "btnContinue=%s&FormDataStr=%s";

    public final static String CAS_INIT_URL = "cas/servlet/Cas?planAction=start&planType=PUB";
    /**
     * Plan type codes; CAS_INIT_URL contains the published code PUB written out literally.
     */
    public final static String CAS_PUBLISHED = "PUB";
    public final static String CAS_PRELIMINARY = "PRE";
    public final static String CAS_NOTIFICATION = "NTF";

    /**
     * A single placeholder for the mode; times are fixed to UTC.
     */
    public final static String BDFL_QUERY_URL = "imask/document/?FCode=bdfl&BDFLMode=%s&TBase=UTC&Spec_1_Actual=0";

    public final static String CREWMAIL_COMPOSE_URL = "crew_mail/WritingMail.htm";
    /**
     * Placeholders in order: to, cc, subject, content; the url field is sent empty.
     */
    public final static String CREWMAIL_COMPOSE_QUERY = "url=&to=%s&cc=%s&subject=%s&content=%s";
    public final static String OVDN_URL = "ovdn/servlet/Ovdn";
    /**
     * Placeholders in order: designator, then date; the DH and PosList flags are fixed.
     */
    public final static String CREWLIST_QUERY_URL = "imask/document/?FCode=bcrl&FDes=%s&FDate=%s&DH=1&PosList=0&transmit=Transmit";

    /**
     * A single placeholder, for the simulator date.
     */
    public final static String SIM_CREWLIST_QUERY_URL = "imask/document/?FCode=SIMCR&SIM_DATE=%s&transmit=Transmit";
    /**
     * Six placeholders, filled in order: airline, flight number, suffix, flight date, origin,
     * destination.
     */
    public final static String BACKUP_OFP_QUERY_URL = "WBBFallbackFLOAT/ofp.pdf?airline=%s&flightNo=%s&suffix=%s&flightDate=%s&origin=%s&destination=%s";
}
