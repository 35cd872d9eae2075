/*
 * Maps Android layout resource ids and view tags to the binding classes for this app's layouts, so
 * the data binding library can build a binding object for an inflated view. A static table first
 * turns a resource id into a dense local number from 1 to 53. The single-view getDataBinder then
 * switches on that number, checks the root view's tag string, and builds the matching binding
 * class. getLayoutId runs the reverse path, from tag string back to resource id, through a lazily
 * built map. convertBrIdToString and collectDependencies answer the framework's other lookups: one
 * name for binding variable id 0, and four mappers from other modules.
 */
package com.torteren.location;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.torteren.location.databinding.ActivityAboutBindingImpl;
import com.torteren.location.databinding.ActivityAddFriendBindingImpl;
import com.torteren.location.databinding.ActivityCreateQrBindingImpl;
import com.torteren.location.databinding.ActivityEmegencyBindingImpl;
import com.torteren.location.databinding.ActivityFeedbackBindingImpl;
import com.torteren.location.databinding.ActivityKnowBindingImpl;
import com.torteren.location.databinding.ActivityLoginBindingImpl;
import com.torteren.location.databinding.ActivityMainBindingImpl;
import com.torteren.location.databinding.ActivityMockAlarmBindingImpl;
import com.torteren.location.databinding.ActivityNewVipBindingImpl;
import com.torteren.location.databinding.ActivityNoticeBindingImpl;
import com.torteren.location.databinding.ActivityPermissionSettingBindingImpl;
import com.torteren.location.databinding.ActivitySettingBindingImpl;
import com.torteren.location.databinding.ActivitySmsLoginBindingImpl;
import com.torteren.location.databinding.ActivitySplashBindingImpl;
import com.torteren.location.databinding.ActivityTrackBindingImpl;
import com.torteren.location.databinding.ActivityVipBindingImpl;
import com.torteren.location.databinding.ActivityWebviewBindingImpl;
import com.torteren.location.databinding.DialogAddEmergencyContactBindingImpl;
import com.torteren.location.databinding.DialogAddRemarkBindingImpl;
import com.torteren.location.databinding.DialogAgreementStrictModeBindingImpl;
import com.torteren.location.databinding.DialogCommonConfirmBindingImpl;
import com.torteren.location.databinding.DialogCommonListBindingImpl;
import com.torteren.location.databinding.DialogGuideBindingImpl;
import com.torteren.location.databinding.DialogLocationEditBindingImpl;
import com.torteren.location.databinding.DialogPermissionTipsBindingImpl;
import com.torteren.location.databinding.DialogQrcodeBindingImpl;
import com.torteren.location.databinding.DialogToSetOpenBindingImpl;
import com.torteren.location.databinding.DialogTrackDetailBindingImpl;
import com.torteren.location.databinding.DialogVipQuitHitBindingImpl;
import com.torteren.location.databinding.DialogYinsiConfirmBindingImpl;
import com.torteren.location.databinding.DialogYinsiNewBindingImpl;
import com.torteren.location.databinding.FlowItemLayoutBindingImpl;
import com.torteren.location.databinding.FragmentFriendBindingImpl;
import com.torteren.location.databinding.FragmentHomeBindingImpl;
import com.torteren.location.databinding.FragmentMineBindingImpl;
import com.torteren.location.databinding.FragmentNoticeBindingImpl;
import com.torteren.location.databinding.FragmentToolBindingImpl;
import com.torteren.location.databinding.IncludeSplashLayoutLoadingBindingImpl;
import com.torteren.location.databinding.IncludeTitleBarBindingImpl;
import com.torteren.location.databinding.IncludeTitleBarWhiteBindingImpl;
import com.torteren.location.databinding.ItemAgreementBindingImpl;
import com.torteren.location.databinding.ItemEmergencyBindingImpl;
import com.torteren.location.databinding.ItemFriendAddBindingImpl;
import com.torteren.location.databinding.ItemFriendBindingImpl;
import com.torteren.location.databinding.ItemHomeFriendBindingImpl;
import com.torteren.location.databinding.ItemNoticeBindingImpl;
import com.torteren.location.databinding.ItemNoticeEmptyBindingImpl;
import com.torteren.location.databinding.ItemTrackDetailBindingImpl;
import com.torteren.location.databinding.ItemVipBindingImpl;
import com.torteren.location.databinding.ItemVipCommentBindingImpl;
import com.torteren.location.databinding.LayoutHomeBottomBindingImpl;
import com.torteren.location.databinding.LayoutLoadingDialogBindingImpl;
import com.phonelocationfy.traces.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Every lookup here reads only static, final tables filled in static initialisers, so instances
 * hold no state of their own. Any number of instances share the same data. Each method's result
 * depends only on its arguments.
 */
public class DataBinderMapperImpl extends DataBinderMapper {
  /**
   * Each LAYOUT_ constant is the local number for one layout, numbered densely from 1 in the order
   * the layouts are registered below. Zero must never be used as a value. The lookup table returns
   * 0 for a resource id it does not know, and getDataBinder treats any result that is not above 0
   * as "not ours".
   */
  private static final int LAYOUT_ACTIVITYABOUT = 1;

  private static final int LAYOUT_ACTIVITYADDFRIEND = 2;

  private static final int LAYOUT_ACTIVITYCREATEQR = 3;

  private static final int LAYOUT_ACTIVITYEMEGENCY = 4;

  private static final int LAYOUT_ACTIVITYFEEDBACK = 5;

  private static final int LAYOUT_ACTIVITYKNOW = 6;

  private static final int LAYOUT_ACTIVITYLOGIN = 7;

  private static final int LAYOUT_ACTIVITYMAIN = 8;

  private static final int LAYOUT_ACTIVITYMOCKALARM = 9;

  private static final int LAYOUT_ACTIVITYNEWVIP = 10;

  private static final int LAYOUT_ACTIVITYNOTICE = 11;

  private static final int LAYOUT_ACTIVITYPERMISSIONSETTING = 12;

  private static final int LAYOUT_ACTIVITYSETTING = 13;

  private static final int LAYOUT_ACTIVITYSMSLOGIN = 14;

  private static final int LAYOUT_ACTIVITYSPLASH = 15;

  private static final int LAYOUT_ACTIVITYTRACK = 16;

  private static final int LAYOUT_ACTIVITYVIP = 17;

  private static final int LAYOUT_ACTIVITYWEBVIEW = 18;

  private static final int LAYOUT_DIALOGADDEMERGENCYCONTACT = 19;

  private static final int LAYOUT_DIALOGADDREMARK = 20;

  private static final int LAYOUT_DIALOGAGREEMENTSTRICTMODE = 21;

  private static final int LAYOUT_DIALOGCOMMONCONFIRM = 22;

  private static final int LAYOUT_DIALOGCOMMONLIST = 23;

  private static final int LAYOUT_DIALOGGUIDE = 24;

  private static final int LAYOUT_DIALOGLOCATIONEDIT = 25;

  private static final int LAYOUT_DIALOGPERMISSIONTIPS = 26;

  private static final int LAYOUT_DIALOGQRCODE = 27;

  private static final int LAYOUT_DIALOGTOSETOPEN = 28;

  private static final int LAYOUT_DIALOGTRACKDETAIL = 29;

  private static final int LAYOUT_DIALOGVIPQUITHIT = 30;

  private static final int LAYOUT_DIALOGYINSICONFIRM = 31;

  private static final int LAYOUT_DIALOGYINSINEW = 32;

  private static final int LAYOUT_FLOWITEMLAYOUT = 33;

  private static final int LAYOUT_FRAGMENTFRIEND = 34;

  private static final int LAYOUT_FRAGMENTHOME = 35;

  private static final int LAYOUT_FRAGMENTMINE = 36;

  private static final int LAYOUT_FRAGMENTNOTICE = 37;

  private static final int LAYOUT_FRAGMENTTOOL = 38;

  private static final int LAYOUT_INCLUDESPLASHLAYOUTLOADING = 39;

  private static final int LAYOUT_INCLUDETITLEBAR = 40;

  private static final int LAYOUT_INCLUDETITLEBARWHITE = 41;

  private static final int LAYOUT_ITEMAGREEMENT = 42;

  private static final int LAYOUT_ITEMEMERGENCY = 43;

  private static final int LAYOUT_ITEMFRIEND = 44;

  private static final int LAYOUT_ITEMFRIENDADD = 45;

  private static final int LAYOUT_ITEMHOMEFRIEND = 46;

  private static final int LAYOUT_ITEMNOTICE = 47;

  private static final int LAYOUT_ITEMNOTICEEMPTY = 48;

  private static final int LAYOUT_ITEMTRACKDETAIL = 49;

  private static final int LAYOUT_ITEMVIP = 50;

  private static final int LAYOUT_ITEMVIPCOMMENT = 51;

  private static final int LAYOUT_LAYOUTHOMEBOTTOM = 52;

  /**
   * This is the highest local number, and 53 is also the count of layouts. The capacity hints of
   * both lookup tables and the split at 50 in getDataBinder all match this numbering. Adding a
   * layout means updating them together.
   */
  private static final int LAYOUT_LAYOUTLOADINGDIALOG = 53;

  /**
   * Keys are R.layout resource ids, which are large and sparse. Values are the dense LAYOUT_
   * numbers. A SparseIntArray avoids boxing either side, and the constructor argument only
   * presizes it for the 53 entries.
   */
  private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(53);

  static {
    // One put per layout, pairing its resource id with its local number. A layout left out of this
    // block can never be bound by getDataBinder, which returns null for it, even if a case exists
    // in the switch. If two resource ids were the same, the later put would replace the earlier
    // one.
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_about, LAYOUT_ACTIVITYABOUT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_add_friend, LAYOUT_ACTIVITYADDFRIEND);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_create_qr, LAYOUT_ACTIVITYCREATEQR);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_emegency, LAYOUT_ACTIVITYEMEGENCY);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_feedback, LAYOUT_ACTIVITYFEEDBACK);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_know, LAYOUT_ACTIVITYKNOW);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_login, LAYOUT_ACTIVITYLOGIN);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_main, LAYOUT_ACTIVITYMAIN);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_mock_alarm, LAYOUT_ACTIVITYMOCKALARM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_new_vip, LAYOUT_ACTIVITYNEWVIP);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_notice, LAYOUT_ACTIVITYNOTICE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_permission_setting, LAYOUT_ACTIVITYPERMISSIONSETTING);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_setting, LAYOUT_ACTIVITYSETTING);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_sms_login, LAYOUT_ACTIVITYSMSLOGIN);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_splash, LAYOUT_ACTIVITYSPLASH);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_track, LAYOUT_ACTIVITYTRACK);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_vip, LAYOUT_ACTIVITYVIP);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_webview, LAYOUT_ACTIVITYWEBVIEW);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.dialog_add_emergency_contact, LAYOUT_DIALOGADDEMERGENCYCONTACT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.dialog_add_remark, LAYOUT_DIALOGADDREMARK);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.dialog_agreement_strict_mode, LAYOUT_DIALOGAGREEMENTSTRICTMODE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.dialog_common_confirm, LAYOUT_DIALOGCOMMONCONFIRM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.dialog_common_list, LAYOUT_DIALOGCOMMONLIST);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.dialog_guide, LAYOUT_DIALOGGUIDE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.dialog_location_edit, LAYOUT_DIALOGLOCATIONEDIT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.dialog_permission_tips, LAYOUT_DIALOGPERMISSIONTIPS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.dialog_qrcode, LAYOUT_DIALOGQRCODE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.dialog_to_set_open, LAYOUT_DIALOGTOSETOPEN);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.dialog_track_detail, LAYOUT_DIALOGTRACKDETAIL);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.dialog_vip_quit_hit, LAYOUT_DIALOGVIPQUITHIT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.dialog_yinsi_confirm, LAYOUT_DIALOGYINSICONFIRM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.dialog_yinsi_new, LAYOUT_DIALOGYINSINEW);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.flow_item_layout, LAYOUT_FLOWITEMLAYOUT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_friend, LAYOUT_FRAGMENTFRIEND);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_home, LAYOUT_FRAGMENTHOME);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_mine, LAYOUT_FRAGMENTMINE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_notice, LAYOUT_FRAGMENTNOTICE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_tool, LAYOUT_FRAGMENTTOOL);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.include_splash_layout_loading, LAYOUT_INCLUDESPLASHLAYOUTLOADING);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.include_title_bar, LAYOUT_INCLUDETITLEBAR);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.include_title_bar_white, LAYOUT_INCLUDETITLEBARWHITE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_agreement, LAYOUT_ITEMAGREEMENT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_emergency, LAYOUT_ITEMEMERGENCY);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_friend, LAYOUT_ITEMFRIEND);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_friend_add, LAYOUT_ITEMFRIENDADD);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_home_friend, LAYOUT_ITEMHOMEFRIEND);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_notice, LAYOUT_ITEMNOTICE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_notice_empty, LAYOUT_ITEMNOTICEEMPTY);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_track_detail, LAYOUT_ITEMTRACKDETAIL);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_vip, LAYOUT_ITEMVIP);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_vip_comment, LAYOUT_ITEMVIPCOMMENT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.layout_home_bottom, LAYOUT_LAYOUTHOMEBOTTOM);
    // This is the last entry; the block runs once, when the class is initialised. The table is
    // complete before any instance method can read it.
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.layout_loading_dialog, LAYOUT_LAYOUTLOADINGDIALOG);
  }

  /**
   * Builds the binding object for one inflated root view. The resource id is first turned into a
   * local number, and the view's tag must then equal the string expected for that layout. On a
   * match it returns a new binding built from the component and view. It throws if the tag is
   * missing or differs, and returns null if the layout is not registered. Example:
   * R.layout.activity_main gives 8, and a tag of "layout/activity_main_0" yields an
   * ActivityMainBindingImpl.
   */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    // SparseIntArray.get returns 0 when the key is absent. An unknown layoutId therefore gives 0,
    // which fails both range checks below and reaches the final return null.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    // The first block handles local numbers 1 to 50. Numbers 51 to 53 also pass this test, but no
    // case in the switch below matches them. They drop out of the switch and are picked up by the
    // second block.
    if(localizedLayoutId > 0) {
      // The tag is read only after the layout is known to be registered. Views of unknown layouts
      // are never asked for a tag.
      final Object tag = view.getTag();
      // A registered layout whose root view carries no tag cannot be checked against its expected
      // string. This fails fast with an unchecked exception rather than returning null.
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      // Each case follows one pattern. It compares the tag with "layout/<layout name>_0", returns
      // a new binding on a match, and otherwise throws with the received tag in the message. Every
      // case either returns or throws, so no case falls through to the next.
      switch(localizedLayoutId) {
        case  LAYOUT_ACTIVITYABOUT: {
          // The string literal goes on the left of equals, so the comparison works for any tag
          // object. A tag that is not a String, or a String with other text, is simply unequal and
          // leads to the exception below.
          if ("layout/activity_about_0".equals(tag)) {
            return new ActivityAboutBindingImpl(component, view);
          }
          // A view with the right layout id but a foreign tag, say "layout/activity_login_0" while
          // binding activity_about, ends here rather than producing a binding of the wrong class.
          // The message names the expected layout and echoes the tag received.
          throw new IllegalArgumentException("The tag for activity_about is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYADDFRIEND: {
          if ("layout/activity_add_friend_0".equals(tag)) {
            return new ActivityAddFriendBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_add_friend is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYCREATEQR: {
          if ("layout/activity_create_qr_0".equals(tag)) {
            return new ActivityCreateQrBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_create_qr is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYEMEGENCY: {
          if ("layout/activity_emegency_0".equals(tag)) {
            return new ActivityEmegencyBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_emegency is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYFEEDBACK: {
          if ("layout/activity_feedback_0".equals(tag)) {
            return new ActivityFeedbackBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_feedback is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYKNOW: {
          if ("layout/activity_know_0".equals(tag)) {
            return new ActivityKnowBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_know is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYLOGIN: {
          if ("layout/activity_login_0".equals(tag)) {
            return new ActivityLoginBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_login is invalid. Received: " + tag);
        }
        // Same pattern as the other cases: local number 8 with tag "layout/activity_main_0" builds
        // ActivityMainBindingImpl. Any other non-null tag throws IllegalArgumentException.
        case  LAYOUT_ACTIVITYMAIN: {
          if ("layout/activity_main_0".equals(tag)) {
            return new ActivityMainBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_main is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYMOCKALARM: {
          if ("layout/activity_mock_alarm_0".equals(tag)) {
            return new ActivityMockAlarmBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_mock_alarm is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYNEWVIP: {
          if ("layout/activity_new_vip_0".equals(tag)) {
            return new ActivityNewVipBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_new_vip is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYNOTICE: {
          if ("layout/activity_notice_0".equals(tag)) {
            return new ActivityNoticeBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_notice is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYPERMISSIONSETTING: {
          if ("layout/activity_permission_setting_0".equals(tag)) {
            return new ActivityPermissionSettingBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_permission_setting is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYSETTING: {
          if ("layout/activity_setting_0".equals(tag)) {
            return new ActivitySettingBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_setting is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYSMSLOGIN: {
          if ("layout/activity_sms_login_0".equals(tag)) {
            return new ActivitySmsLoginBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_sms_login is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYSPLASH: {
          if ("layout/activity_splash_0".equals(tag)) {
            return new ActivitySplashBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_splash is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYTRACK: {
          if ("layout/activity_track_0".equals(tag)) {
            return new ActivityTrackBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_track is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYVIP: {
          if ("layout/activity_vip_0".equals(tag)) {
            return new ActivityVipBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_vip is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYWEBVIEW: {
          if ("layout/activity_webview_0".equals(tag)) {
            return new ActivityWebviewBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_webview is invalid. Received: " + tag);
        }
        // Dialog layouts start at local number 19. They are handled exactly like the activity
        // layouts above, and only the tag string and binding class change.
        case  LAYOUT_DIALOGADDEMERGENCYCONTACT: {
          if ("layout/dialog_add_emergency_contact_0".equals(tag)) {
            return new DialogAddEmergencyContactBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for dialog_add_emergency_contact is invalid. Received: " + tag);
        }
        case  LAYOUT_DIALOGADDREMARK: {
          if ("layout/dialog_add_remark_0".equals(tag)) {
            return new DialogAddRemarkBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for dialog_add_remark is invalid. Received: " + tag);
        }
        case  LAYOUT_DIALOGAGREEMENTSTRICTMODE: {
          if ("layout/dialog_agreement_strict_mode_0".equals(tag)) {
            return new DialogAgreementStrictModeBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for dialog_agreement_strict_mode is invalid. Received: " + tag);
        }
        case  LAYOUT_DIALOGCOMMONCONFIRM: {
          if ("layout/dialog_common_confirm_0".equals(tag)) {
            return new DialogCommonConfirmBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for dialog_common_confirm is invalid. Received: " + tag);
        }
        case  LAYOUT_DIALOGCOMMONLIST: {
          if ("layout/dialog_common_list_0".equals(tag)) {
            return new DialogCommonListBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for dialog_common_list is invalid. Received: " + tag);
        }
        case  LAYOUT_DIALOGGUIDE: {
          if ("layout/dialog_guide_0".equals(tag)) {
            return new DialogGuideBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for dialog_guide is invalid. Received: " + tag);
        }
        case  LAYOUT_DIALOGLOCATIONEDIT: {
          if ("layout/dialog_location_edit_0".equals(tag)) {
            return new DialogLocationEditBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for dialog_location_edit is invalid. Received: " + tag);
        }
        case  LAYOUT_DIALOGPERMISSIONTIPS: {
          if ("layout/dialog_permission_tips_0".equals(tag)) {
            return new DialogPermissionTipsBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for dialog_permission_tips is invalid. Received: " + tag);
        }
        case  LAYOUT_DIALOGQRCODE: {
          if ("layout/dialog_qrcode_0".equals(tag)) {
            return new DialogQrcodeBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for dialog_qrcode is invalid. Received: " + tag);
        }
        case  LAYOUT_DIALOGTOSETOPEN: {
          if ("layout/dialog_to_set_open_0".equals(tag)) {
            return new DialogToSetOpenBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for dialog_to_set_open is invalid. Received: " + tag);
        }
        case  LAYOUT_DIALOGTRACKDETAIL: {
          if ("layout/dialog_track_detail_0".equals(tag)) {
            return new DialogTrackDetailBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for dialog_track_detail is invalid. Received: " + tag);
        }
        case  LAYOUT_DIALOGVIPQUITHIT: {
          if ("layout/dialog_vip_quit_hit_0".equals(tag)) {
            return new DialogVipQuitHitBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for dialog_vip_quit_hit is invalid. Received: " + tag);
        }
        case  LAYOUT_DIALOGYINSICONFIRM: {
          if ("layout/dialog_yinsi_confirm_0".equals(tag)) {
            return new DialogYinsiConfirmBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for dialog_yinsi_confirm is invalid. Received: " + tag);
        }
        case  LAYOUT_DIALOGYINSINEW: {
          if ("layout/dialog_yinsi_new_0".equals(tag)) {
            return new DialogYinsiNewBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for dialog_yinsi_new is invalid. Received: " + tag);
        }
        // Local number 33. The tag for this layout keeps its full resource name, so the expected
        // string is "layout/flow_item_layout_0".
        case  LAYOUT_FLOWITEMLAYOUT: {
          if ("layout/flow_item_layout_0".equals(tag)) {
            return new FlowItemLayoutBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for flow_item_layout is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTFRIEND: {
          if ("layout/fragment_friend_0".equals(tag)) {
            return new FragmentFriendBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_friend is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTHOME: {
          if ("layout/fragment_home_0".equals(tag)) {
            return new FragmentHomeBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_home is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTMINE: {
          if ("layout/fragment_mine_0".equals(tag)) {
            return new FragmentMineBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_mine is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTNOTICE: {
          if ("layout/fragment_notice_0".equals(tag)) {
            return new FragmentNoticeBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_notice is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTTOOL: {
          if ("layout/fragment_tool_0".equals(tag)) {
            return new FragmentToolBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_tool is invalid. Received: " + tag);
        }
        case  LAYOUT_INCLUDESPLASHLAYOUTLOADING: {
          if ("layout/include_splash_layout_loading_0".equals(tag)) {
            return new IncludeSplashLayoutLoadingBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for include_splash_layout_loading is invalid. Received: " + tag);
        }
        case  LAYOUT_INCLUDETITLEBAR: {
          if ("layout/include_title_bar_0".equals(tag)) {
            return new IncludeTitleBarBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for include_title_bar is invalid. Received: " + tag);
        }
        case  LAYOUT_INCLUDETITLEBARWHITE: {
          if ("layout/include_title_bar_white_0".equals(tag)) {
            return new IncludeTitleBarWhiteBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for include_title_bar_white is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMAGREEMENT: {
          if ("layout/item_agreement_0".equals(tag)) {
            return new ItemAgreementBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_agreement is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMEMERGENCY: {
          if ("layout/item_emergency_0".equals(tag)) {
            return new ItemEmergencyBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_emergency is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMFRIEND: {
          if ("layout/item_friend_0".equals(tag)) {
            return new ItemFriendBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_friend is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMFRIENDADD: {
          if ("layout/item_friend_add_0".equals(tag)) {
            return new ItemFriendAddBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_friend_add is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMHOMEFRIEND: {
          if ("layout/item_home_friend_0".equals(tag)) {
            return new ItemHomeFriendBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_home_friend is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMNOTICE: {
          if ("layout/item_notice_0".equals(tag)) {
            return new ItemNoticeBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_notice is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMNOTICEEMPTY: {
          if ("layout/item_notice_empty_0".equals(tag)) {
            return new ItemNoticeEmptyBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_notice_empty is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMTRACKDETAIL: {
          if ("layout/item_track_detail_0".equals(tag)) {
            return new ItemTrackDetailBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_track_detail is invalid. Received: " + tag);
        }
        // Local number 50 is the last one this switch handles. Local numbers 51 to 53 reach this
        // point too, since they pass the check above. With no matching case they leave the switch
        // and go on to the second block.
        case  LAYOUT_ITEMVIP: {
          if ("layout/item_vip_0".equals(tag)) {
            return new ItemVipBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_vip is invalid. Received: " + tag);
        }
      }
    }
    // Catches the local numbers 51 to 53, which passed the first check but matched no case there.
    // Example: item_vip_comment maps to 51. It passes "> 0", fetches the tag, finds no case, then
    // passes "> 50" here and is matched below. The numbers 1 to 50 returned or threw inside the
    // first switch and never reach this line.
    if(localizedLayoutId > 50) {
      // The tag is fetched and null-checked again because the first block's local variable went
      // out of scope. For numbers 51 to 53 the first block already threw on a null tag, so this
      // check repeats that rule.
      final Object tag = view.getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      // Only three cases live in this switch, one each for 51, 52 and 53. Together with the first
      // switch, every local number from 1 to 53 has exactly one case.
      switch(localizedLayoutId) {
        // Local number 51 with tag "layout/item_vip_comment_0" builds ItemVipCommentBindingImpl.
        // Any other tag throws.
        case  LAYOUT_ITEMVIPCOMMENT: {
          if ("layout/item_vip_comment_0".equals(tag)) {
            return new ItemVipCommentBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_vip_comment is invalid. Received: " + tag);
        }
        // Local number 52. Expects "layout/layout_home_bottom_0", so the layout's name appears in
        // the tag with its own "layout_" prefix after the "layout/" part.
        case  LAYOUT_LAYOUTHOMEBOTTOM: {
          if ("layout/layout_home_bottom_0".equals(tag)) {
            return new LayoutHomeBottomBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for layout_home_bottom is invalid. Received: " + tag);
        }
        // Local number 53 is the highest one; it expects "layout/layout_loading_dialog_0".
        case  LAYOUT_LAYOUTLOADINGDIALOG: {
          if ("layout/layout_loading_dialog_0".equals(tag)) {
            return new LayoutLoadingDialogBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for layout_loading_dialog is invalid. Received: " + tag);
        }
      }
    }
    // Reached only when the lookup gave 0, meaning the layout id is not registered in this mapper.
    // Null tells the caller this mapper cannot bind the view.
    return null;
  }

  /**
   * The variant for layouts that inflate into several root views. It returns null for a null or
   * empty array. For a registered layout it throws if the first view has no tag, and otherwise
   * returns null. No input produces a binding object from this method.
   */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    // A null or empty array is handled before views[0] is read, so these inputs return null
    // instead of failing with an exception.
    if(views == null || views.length == 0) {
      return null;
    }
    // The same resource-id-to-local-number lookup as the single-view method; an unknown id again
    // gives 0.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      // Only the first view's tag is inspected. The other elements of the array are not read.
      if(views[0].getTag() == null) {
        throw new RuntimeException("view must have a tag");
      }
    }
    // Every path that does not throw ends here, so registered and unknown layouts alike get null.
    return null;
  }

  /**
   * Reverse of the binding lookup: turns a tag string such as "layout/activity_main_0" back into
   * R.layout.activity_main. It returns 0 for a null tag or a tag that is not in the map. Zero
   * therefore acts as the "not found" value, in line with the SparseIntArray convention used
   * above.
   */
  @Override
  public int getLayoutId(String tag) {
    // A null tag returns before the holder class is touched. Looking up null in a HashMap would
    // just miss, but this way the map is not built for such calls.
    if (tag == null) {
      return 0;
    }
    // The first use of InnerLayoutIdLookup.sKeys starts that holder class's initialisation. The
    // 53-entry map is therefore built on the first non-null call, not when this mapper is loaded.
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    // A miss returns null from the map, which is turned into 0 here rather than unboxed. On a hit
    // the Integer is unboxed to the resource id.
    return tmpVal == null ? 0 : tmpVal;
  }

  /**
   * Returns the name registered for a binding variable id. Only id 0 is registered, giving "_all".
   * SparseArray.get returns null for any other id, and that null is passed straight back to the
   * caller.
   */
  @Override
  public String convertBrIdToString(int localId) {
    // As with the layout map, this first access initialises InnerBrLookup and fills its single
    // entry.
    String tmpVal = InnerBrLookup.sKeys.get(localId);
    return tmpVal;
  }

  /**
   * Supplies the mappers of the other modules whose layouts may also need binding. A new list with
   * new mapper instances is built on every call, and the order of the four adds is the order in
   * the returned list.
   */
  @Override
  public List<DataBinderMapper> collectDependencies() {
    // Capacity 4 matches the four mappers added below, so the list does not grow while being
    // filled.
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(4);
    // The base adapters mapper comes first, followed by the three library modules' own mappers.
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    result.add(new com.chad.library.DataBinderMapperImpl());
    result.add(new com.cstools.ali.DataBinderMapperImpl());
    result.add(new com.cstools.privacy_dialog.DataBinderMapperImpl());
    return result;
  }

  /**
   * Holder for the variable-id-to-name table. Being a nested static class, it is initialised only
   * when convertBrIdToString first reads sKeys.
   */
  private static class InnerBrLookup {
    /**
     * Sized for its single entry. Keys are binding variable ids and values are their names.
     */
    static final SparseArray<String> sKeys = new SparseArray<String>(1);

    static {
      // Id 0 is the only variable id this mapper knows. Every other id has no entry and maps to
      // null.
      sKeys.put(0, "_all");
    }
  }

  /**
   * Holder for the tag-to-resource-id map used by getLayoutId. Its static block runs on first
   * access to sKeys, so the map is built lazily.
   */
  private static class InnerLayoutIdLookup {
    /**
     * Sized to the 53 layouts, one entry per layout. Each key must equal the string that
     * getDataBinder checks for that same layout.
     */
    static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(53);

    static {
      // Each entry pairs the exact tag string with the resource id of that layout. This is the
      // inverse of the route getDataBinder takes through INTERNAL_LAYOUT_ID_LOOKUP and the tag
      // check.
      sKeys.put("layout/activity_about_0", R.layout.activity_about);
      sKeys.put("layout/activity_add_friend_0", R.layout.activity_add_friend);
      sKeys.put("layout/activity_create_qr_0", R.layout.activity_create_qr);
      sKeys.put("layout/activity_emegency_0", R.layout.activity_emegency);
      sKeys.put("layout/activity_feedback_0", R.layout.activity_feedback);
      sKeys.put("layout/activity_know_0", R.layout.activity_know);
      sKeys.put("layout/activity_login_0", R.layout.activity_login);
      sKeys.put("layout/activity_main_0", R.layout.activity_main);
      sKeys.put("layout/activity_mock_alarm_0", R.layout.activity_mock_alarm);
      sKeys.put("layout/activity_new_vip_0", R.layout.activity_new_vip);
      sKeys.put("layout/activity_notice_0", R.layout.activity_notice);
      sKeys.put("layout/activity_permission_setting_0", R.layout.activity_permission_setting);
      sKeys.put("layout/activity_setting_0", R.layout.activity_setting);
      sKeys.put("layout/activity_sms_login_0", R.layout.activity_sms_login);
      sKeys.put("layout/activity_splash_0", R.layout.activity_splash);
      sKeys.put("layout/activity_track_0", R.layout.activity_track);
      sKeys.put("layout/activity_vip_0", R.layout.activity_vip);
      sKeys.put("layout/activity_webview_0", R.layout.activity_webview);
      sKeys.put("layout/dialog_add_emergency_contact_0", R.layout.dialog_add_emergency_contact);
      sKeys.put("layout/dialog_add_remark_0", R.layout.dialog_add_remark);
      sKeys.put("layout/dialog_agreement_strict_mode_0", R.layout.dialog_agreement_strict_mode);
      sKeys.put("layout/dialog_common_confirm_0", R.layout.dialog_common_confirm);
      sKeys.put("layout/dialog_common_list_0", R.layout.dialog_common_list);
      sKeys.put("layout/dialog_guide_0", R.layout.dialog_guide);
      sKeys.put("layout/dialog_location_edit_0", R.layout.dialog_location_edit);
      sKeys.put("layout/dialog_permission_tips_0", R.layout.dialog_permission_tips);
      sKeys.put("layout/dialog_qrcode_0", R.layout.dialog_qrcode);
      sKeys.put("layout/dialog_to_set_open_0", R.layout.dialog_to_set_open);
      sKeys.put("layout/dialog_track_detail_0", R.layout.dialog_track_detail);
      sKeys.put("layout/dialog_vip_quit_hit_0", R.layout.dialog_vip_quit_hit);
      sKeys.put("layout/dialog_yinsi_confirm_0", R.layout.dialog_yinsi_confirm);
      sKeys.put("layout/dialog_yinsi_new_0", R.layout.dialog_yinsi_new);
      sKeys.put("layout/flow_item_layout_0", R.layout.flow_item_layout);
      sKeys.put("layout/fragment_friend_0", R.layout.fragment_friend);
      sKeys.put("layout/fragment_home_0", R.layout.fragment_home);
      sKeys.put("layout/fragment_mine_0", R.layout.fragment_mine);
      sKeys.put("layout/fragment_notice_0", R.layout.fragment_notice);
      sKeys.put("layout/fragment_tool_0", R.layout.fragment_tool);
      sKeys.put("layout/include_splash_layout_loading_0", R.layout.include_splash_layout_loading);
      sKeys.put("layout/include_title_bar_0", R.layout.include_title_bar);
      sKeys.put("layout/include_title_bar_white_0", R.layout.include_title_bar_white);
      sKeys.put("layout/item_agreement_0", R.layout.item_agreement);
      sKeys.put("layout/item_emergency_0", R.layout.item_emergency);
      sKeys.put("layout/item_friend_0", R.layout.item_friend);
      sKeys.put("layout/item_friend_add_0", R.layout.item_friend_add);
      sKeys.put("layout/item_home_friend_0", R.layout.item_home_friend);
      sKeys.put("layout/item_notice_0", R.layout.item_notice);
      sKeys.put("layout/item_notice_empty_0", R.layout.item_notice_empty);
      sKeys.put("layout/item_track_detail_0", R.layout.item_track_detail);
      sKeys.put("layout/item_vip_0", R.layout.item_vip);
      sKeys.put("layout/item_vip_comment_0", R.layout.item_vip_comment);
      sKeys.put("layout/layout_home_bottom_0", R.layout.layout_home_bottom);
      // This is the last of the 53 entries. A tag not listed anywhere in this block makes
      // getLayoutId return 0.
      sKeys.put("layout/layout_loading_dialog_0", R.layout.layout_loading_dialog);
    }
  }
}
