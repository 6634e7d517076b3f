/*
 * Holds only named int constants and no behavior. Each field is a constant expression, so it can
 * be used as a switch case label, and no two fields in one switch may share a value.
 */
package app.sortable.table;

public final class StringRefs {

	/**
	 * The abc_ names come first in alphabetical order, and their values rise in that same order.
	 */
	public static final int abc_action_bar_home_description = 2131820550;
	public static final int abc_action_bar_up_description = 2131820551;
	public static final int abc_action_menu_overflow_description = 2131820552;
	public static final int abc_action_mode_done = 2131820553;
	public static final int abc_activity_chooser_view_see_all = 2131820554;
	public static final int abc_activitychooserview_choose_application = 2131820555;
	public static final int abc_capital_off = 2131820556;
	public static final int abc_capital_on = 2131820557;
	/**
	 * The twelve abc_font_family_ entries have consecutive values.
	 */
	public static final int abc_font_family_body_1_material = 2131820558;
	public static final int abc_font_family_body_2_material = 2131820559;
	public static final int abc_font_family_button_material = 2131820560;
	public static final int abc_font_family_caption_material = 2131820561;
	public static final int abc_font_family_display_1_material = 2131820562;
	public static final int abc_font_family_display_2_material = 2131820563;
	public static final int abc_font_family_display_3_material = 2131820564;
	public static final int abc_font_family_display_4_material = 2131820565;
	public static final int abc_font_family_headline_material = 2131820566;
	public static final int abc_font_family_menu_material = 2131820567;
	public static final int abc_font_family_subhead_material = 2131820568;
	public static final int abc_font_family_title_material = 2131820569;
	/**
	 * The values skip ahead here and in later places, so no value can be worked out from another
	 * by an offset.
	 */
	public static final int abc_search_hint = 2131820580;
	public static final int abc_searchview_description_clear = 2131820581;
	public static final int abc_searchview_description_query = 2131820582;
	public static final int abc_searchview_description_search = 2131820583;
	public static final int abc_searchview_description_submit = 2131820584;
	public static final int abc_searchview_description_voice = 2131820585;
	public static final int abc_shareactionprovider_share_with = 2131820586;
	public static final int abc_shareactionprovider_share_with_application = 2131820587;
	public static final int abc_toolbar_collapse_description = 2131820588;
	/**
	 * The names without the abc_ prefix follow, still in alphabetical order with rising values.
	 */
	public static final int app_name = 2131820617;
	public static final int default_cell = 2131820707;
	public static final int default_header = 2131820708;
	public static final int search_menu_title = 2131821102;
	public static final int sortable_indicator_content_description = 2131821151;
	public static final int status_bar_notification_info_overflow = 2131821157;

}
