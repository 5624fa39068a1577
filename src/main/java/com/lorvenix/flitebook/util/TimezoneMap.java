/*
 * Builds a lookup table from integer keys to time-zone ID strings in the region/city form used by
 * the tz database, such as "Europe/London". Each call to create makes and fills a new HashMap, so
 * callers share no state and may change their own copy freely. The keys run from 1 to 333 in
 * ascending order but skip many values. A lookup of an absent key, such as 13, returns null from
 * Map.get rather than a zone.
 */
package com.lorvenix.flitebook.util;

import java.util.HashMap;
import java.util.Map;

/**
 * Has no fields; all its behaviour lives in the static factory below.
 */
public class TimezoneMap {

    /**
     * Returns a mutable map. HashMap promises no iteration order, so code that needs the keys
     * sorted must sort them or copy them into a TreeMap instead of relying on iteration.
     */
    public static Map<Integer, String> create() {
        // No initial size is given, so the map starts at HashMap's default capacity and rehashes
        // as entries are added.
        Map<Integer, String> result = new HashMap<>();

        // Entries are put in strictly ascending key order and no key appears twice. No put
        // therefore replaces an earlier value, and each key maps to the single ID written beside
        // it.
        result.put(1, "Europe/Andorra");
        // Keys are autoboxed Integer values, so lookups must pass an int or Integer; a Long such
        // as 2L is not equal to Integer 2, and get returns null for it.
        result.put(2, "Asia/Dubai");
        result.put(3, "Asia/Kabul");
        result.put(4, "America/Antigua");
        result.put(5, "America/Anguilla");
        result.put(6, "Europe/Tirane");
        result.put(7, "Asia/Yerevan");
        result.put(8, "America/Curacao");
        result.put(9, "Africa/Luanda");
        result.put(10, "America/Buenos_Aires");
        result.put(11, "Pacific/Pago_Pago");
        result.put(12, "Europe/Vienna");
        // Key 13 is never put, so get(13) returns null. Keys 15 to 17 and 19 are likewise absent
        // between here and key 20.
        result.put(14, "Australia/Sydney");
        result.put(18, "Australia/Adelaide");
        result.put(20, "Australia/Perth");
        result.put(21, "America/Aruba");
        result.put(22, "Asia/Baku");
        result.put(23, "Europe/Sarajevo");
        result.put(24, "America/Barbados");
        result.put(25, "Asia/Dacca");
        result.put(26, "Europe/Brussels");
        result.put(27, "Africa/Ouagadougou");
        result.put(28, "Europe/Sofia");
        result.put(29, "Asia/Bahrain");
        result.put(30, "Africa/Bujumbura");
        result.put(31, "Africa/Porto-Novo");
        result.put(32, "Atlantic/Bermuda");
        result.put(33, "Asia/Brunei");
        result.put(34, "America/La_Paz");
        result.put(35, "America/Sao_Paulo");
        result.put(36, "America/Manaus");
        result.put(37, "America/Nassau");
        result.put(38, "Asia/Thimbu");
        result.put(39, "Africa/Gaborone");
        result.put(40, "Europe/Minsk");
        result.put(41, "America/Belize");
        result.put(42, "America/St_Johns");
        result.put(43, "America/Halifax");
        // Keys jump from 43 to 47 and then to 51, 56 and 60, so 44 to 46 and the other values
        // between these are absent.
        result.put(47, "America/Montreal");
        result.put(51, "America/Winnipeg");
        result.put(56, "America/Edmonton");
        result.put(60, "America/Vancouver");
        result.put(63, "Indian/Cocos");
        result.put(64, "Africa/Kinshasa");
        result.put(65, "Africa/Lubumbashi");
        result.put(66, "Africa/Bangui");
        result.put(67, "Africa/Brazzaville");
        result.put(68, "Europe/Zurich");
        result.put(69, "Africa/Abidjan");
        result.put(70, "Pacific/Rarotonga");
        result.put(71, "America/Santiago");
        result.put(72, "Pacific/Easter");
        result.put(73, "Africa/Douala");
        // After 73 the next keys are 75 and then 80, so 74 and 76 to 79 return null.
        result.put(75, "Asia/Shanghai");
        result.put(80, "America/Bogota");
        result.put(81, "America/Costa_Rica");
        result.put(82, "America/Havana");
        result.put(83, "Atlantic/Cape_Verde");
        result.put(84, "Indian/Christmas");
        result.put(85, "Asia/Nicosia");
        result.put(86, "Europe/Prague");
        result.put(87, "Europe/Berlin");
        result.put(88, "Africa/Djibouti");
        result.put(89, "Europe/Copenhagen");
        result.put(90, "America/Dominica");
        result.put(91, "America/Santo_Domingo");
        result.put(92, "Africa/Algiers");
        result.put(93, "America/Guayaquil");
        result.put(94, "Pacific/Galapagos");
        result.put(95, "Europe/Tallinn");
        result.put(96, "Africa/Cairo");
        result.put(97, "Africa/El_Aaiun");
        result.put(98, "Africa/Asmera");
        result.put(99, "Europe/Madrid");
        result.put(101, "Atlantic/Canary");
        result.put(102, "Africa/Addis_Ababa");
        result.put(103, "Europe/Helsinki");
        result.put(104, "Pacific/Fiji");
        result.put(105, "Atlantic/Stanley");
        result.put(106, "Pacific/Yap");
        result.put(108, "Pacific/Ponape");
        result.put(110, "Atlantic/Faeroe");
        result.put(111, "Europe/Paris");
        result.put(112, "Africa/Libreville");
        // Example: create().get(113) returns "Europe/London", while get(114) returns null because
        // 114 is skipped before 115.
        result.put(113, "Europe/London");
        result.put(115, "America/Grenada");
        result.put(116, "Asia/Tbilisi");
        result.put(117, "America/Cayenne");
        result.put(118, "Africa/Accra");
        result.put(119, "Europe/Gibraltar");
        result.put(120, "America/Scoresbysund");
        result.put(121, "America/Godthab");
        result.put(122, "America/Thule");
        result.put(123, "Africa/Banjul");
        result.put(124, "Africa/Conakry");
        result.put(125, "America/Guadeloupe");
        result.put(126, "Africa/Malabo");
        result.put(127, "Europe/Athens");
        result.put(128, "Atlantic/South_Georgia");
        result.put(129, "America/Guatemala");
        result.put(130, "Pacific/Guam");
        result.put(131, "Africa/Bissau");
        result.put(132, "America/Guyana");
        result.put(133, "America/Tegucigalpa");
        result.put(134, "Europe/Zagreb");
        result.put(135, "America/Port-au-Prince");
        result.put(136, "Europe/Budapest");
        result.put(137, "Asia/Jakarta");
        result.put(138, "Asia/Ujung_Pandang");
        result.put(139, "Asia/Jayapura");
        result.put(140, "Europe/Dublin");
        result.put(141, "Asia/Jerusalem");
        result.put(142, "Asia/Calcutta");
        result.put(143, "Indian/Chagos");
        result.put(144, "Asia/Baghdad");
        result.put(145, "Asia/Tehran");
        result.put(146, "Atlantic/Reykjavik");
        result.put(147, "Europe/Rome");
        result.put(148, "America/Jamaica");
        result.put(149, "Asia/Amman");
        result.put(150, "Asia/Tokyo");
        result.put(151, "Africa/Nairobi");
        result.put(152, "Asia/Bishkek");
        result.put(153, "Asia/Phnom_Penh");
        result.put(154, "Pacific/Tarawa");
        result.put(155, "Pacific/Enderbury");
        result.put(156, "Pacific/Kiritimati");
        result.put(157, "Indian/Comoro");
        result.put(158, "America/St_Kitts");
        result.put(159, "Asia/Pyongyang");
        result.put(160, "Asia/Seoul");
        result.put(161, "Asia/Kuwait");
        result.put(162, "America/Cayman");
        result.put(163, "Asia/Almaty");
        result.put(164, "Asia/Aqtobe");
        result.put(166, "Asia/Vientiane");
        result.put(167, "Asia/Beirut");
        result.put(168, "America/St_Lucia");
        result.put(169, "Europe/Vaduz");
        result.put(170, "Asia/Colombo");
        result.put(171, "Africa/Monrovia");
        result.put(172, "Africa/Maseru");
        result.put(173, "Europe/Vilnius");
        result.put(174, "Europe/Luxembourg");
        result.put(175, "Europe/Riga");
        result.put(176, "Africa/Tripoli");
        result.put(177, "Africa/Casablanca");
        result.put(178, "Europe/Monaco");
        result.put(179, "Europe/Chisinau");
        result.put(180, "Indian/Antananarivo");
        result.put(181, "Pacific/Majuro");
        result.put(183, "Europe/Skopje");
        result.put(184, "Africa/Bamako");
        result.put(186, "Asia/Rangoon");
        result.put(187, "Asia/Ulan_Bator");
        result.put(188, "Asia/Macao");
        result.put(189, "Pacific/Saipan");
        result.put(190, "America/Martinique");
        result.put(191, "Africa/Nouakchott");
        result.put(192, "America/Montserrat");
        result.put(193, "Europe/Malta");
        result.put(194, "Indian/Mauritius");
        result.put(195, "Indian/Maldives");
        result.put(196, "Africa/Blantyre");
        result.put(198, "America/Mexico_City");
        result.put(199, "America/Mazatlan");
        result.put(202, "America/Tijuana");
        result.put(203, "Asia/Kuala_Lumpur");
        result.put(205, "Africa/Maputo");
        result.put(206, "Africa/Windhoek");
        result.put(207, "Pacific/Noumea");
        result.put(208, "Africa/Niamey");
        result.put(209, "Pacific/Norfolk");
        result.put(210, "Africa/Lagos");
        result.put(211, "America/Managua");
        result.put(212, "Europe/Amsterdam");
        result.put(213, "Europe/Oslo");
        result.put(214, "Asia/Katmandu");
        result.put(215, "Pacific/Nauru");
        result.put(216, "Pacific/Niue");
        result.put(217, "Pacific/Auckland");
        result.put(218, "Pacific/Chatham");
        result.put(219, "Asia/Muscat");
        result.put(220, "America/Panama");
        result.put(221, "America/Lima");
        result.put(222, "Pacific/Tahiti");
        result.put(223, "Pacific/Marquesas");
        result.put(224, "Pacific/Gambier");
        result.put(225, "Pacific/Port_Moresby");
        result.put(226, "Asia/Manila");
        result.put(227, "Asia/Karachi");
        result.put(228, "Europe/Warsaw");
        result.put(229, "America/Miquelon");
        result.put(230, "Pacific/Pitcairn");
        result.put(231, "America/Puerto_Rico");
        result.put(232, "Asia/Gaza");
        result.put(233, "Europe/Lisbon");
        result.put(235, "Atlantic/Azores");
        result.put(236, "Pacific/Palau");
        result.put(237, "America/Asuncion");
        result.put(238, "Asia/Qatar");
        result.put(239, "Indian/Reunion");
        result.put(240, "Europe/Bucharest");
        result.put(241, "Europe/Kaliningrad");
        result.put(242, "Europe/Moscow");
        result.put(243, "Europe/Samara");
        result.put(244, "Asia/Yekaterinburg");
        result.put(246, "Asia/Novosibirsk");
        result.put(247, "Asia/Krasnoyarsk");
        result.put(248, "Asia/Irkutsk");
        result.put(249, "Asia/Yakutsk");
        result.put(250, "Asia/Vladivostok");
        result.put(251, "Asia/Magadan");
        result.put(252, "Asia/Kamchatka");
        result.put(254, "Africa/Kigali");
        result.put(255, "Asia/Riyadh");
        result.put(256, "Pacific/Guadalcanal");
        result.put(257, "Indian/Mahe");
        result.put(258, "Africa/Khartoum");
        result.put(259, "Europe/Stockholm");
        result.put(260, "Asia/Singapore");
        result.put(261, "Atlantic/St_Helena");
        result.put(262, "Europe/Ljubljana");
        result.put(263, "Arctic/Longyearbyen");
        result.put(265, "Europe/Bratislava");
        result.put(266, "Africa/Freetown");
        result.put(267, "Europe/San_Marino");
        result.put(268, "Africa/Dakar");
        result.put(269, "Africa/Mogadishu");
        result.put(270, "America/Paramaribo");
        result.put(271, "Africa/Sao_Tome");
        result.put(272, "America/El_Salvador");
        result.put(273, "Asia/Damascus");
        result.put(274, "Africa/Mbabane");
        result.put(275, "America/Grand_Turk");
        result.put(276, "Africa/Ndjamena");
        result.put(277, "Indian/Kerguelen");
        result.put(278, "Africa/Lome");
        result.put(279, "Asia/Bangkok");
        result.put(280, "Asia/Dushanbe");
        result.put(281, "Pacific/Fakaofo");
        result.put(282, "Asia/Ashkhabad");
        result.put(283, "Africa/Tunis");
        result.put(284, "Pacific/Tongatapu");
        result.put(285, "Europe/Istanbul");
        result.put(286, "America/Port_of_Spain");
        result.put(287, "Pacific/Funafuti");
        result.put(288, "Asia/Taipei");
        result.put(289, "Africa/Dar_es_Salaam");
        result.put(290, "Europe/Kiev");
        result.put(292, "Africa/Kampala");
        result.put(293, "Pacific/Johnston");
        result.put(294, "Pacific/Midway");
        result.put(295, "Pacific/Wake");
        // Above 296 the keys thin out to 303, 305, 309, 310, 315 and 316, then run on from 318.
        // Lookups of 297 to 302 and of the other gaps return null.
        result.put(296, "America/New_York");
        result.put(303, "America/Chicago");
        result.put(305, "America/Denver");
        result.put(309, "America/Los_Angeles");
        result.put(310, "America/Anchorage");
        result.put(315, "Pacific/Honolulu");
        result.put(316, "America/Montevideo");
        result.put(318, "Asia/Tashkent");
        result.put(319, "Europe/Vatican");
        result.put(320, "America/St_Vincent");
        result.put(321, "America/Caracas");
        result.put(322, "America/Tortola");
        result.put(323, "America/St_Thomas");
        result.put(324, "Asia/Saigon");
        result.put(325, "Pacific/Efate");
        result.put(326, "Pacific/Wallis");
        result.put(327, "Pacific/Apia");
        result.put(328, "Asia/Aden");
        result.put(329, "Indian/Mayotte");
        result.put(330, "Europe/Belgrade");
        result.put(331, "Africa/Johannesburg");
        result.put(332, "Africa/Lusaka");
        // 333 is the largest key, so any higher key, zero or a negative key is absent and yields
        // null.
        result.put(333, "Africa/Harare");
        // Returns the map itself, not a read-only view. A caller's put or remove changes only that
        // caller's copy and never the result of a later create() call.
        return result;
    }
}
