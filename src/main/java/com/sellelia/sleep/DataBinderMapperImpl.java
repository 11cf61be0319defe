/*
 * Maps Android layout resource ids to data binding classes for this app's screens, and maps view
 * tag strings back to layout ids. A static table turns each R.layout id into a small internal
 * number. getDataBinder switches on that number, checks the root view's tag string and builds the
 * matching binding implementation. getLayoutId does the reverse lookup from a tag string through a
 * lazily built map, and convertBrIdToString resolves binding variable ids. collectDependencies
 * hands the data binding runtime one more mapper for what this class does not cover. The tables
 * and the switch cases list the same 42 layouts and must be changed together.
 */
package com.sellelia.sleep;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.sellelia.sleep.databinding.ActivityCestrainBindingImpl;
import com.sellelia.sleep.databinding.ActivityEnter1BindingImpl;
import com.sellelia.sleep.databinding.ActivityEnterBindingImpl;
import com.sellelia.sleep.databinding.ActivityHpBindingImpl;
import com.sellelia.sleep.databinding.ActivityOnboardingBindingImpl;
import com.sellelia.sleep.databinding.ActivitySbzmTrainBindingImpl;
import com.sellelia.sleep.databinding.ActivityShfsTrainBindingImpl;
import com.sellelia.sleep.databinding.AfterTrainActivityBindingImpl;
import com.sellelia.sleep.databinding.CalendarActivityBindingImpl;
import com.sellelia.sleep.databinding.CesActivityBindingImpl;
import com.sellelia.sleep.databinding.DayTrainActivityBindingImpl;
import com.sellelia.sleep.databinding.EditActivityBindingImpl;
import com.sellelia.sleep.databinding.EditPgMainActivityBindingImpl;
import com.sellelia.sleep.databinding.EditSleepCalendaractivityBindingImpl;
import com.sellelia.sleep.databinding.FirmwareActivityBindingImpl;
import com.sellelia.sleep.databinding.FirmwareReadyActivityBindingImpl;
import com.sellelia.sleep.databinding.HomeFragmentBindingImpl;
import com.sellelia.sleep.databinding.IcpActivityBindingImpl;
import com.sellelia.sleep.databinding.MeFragmentBindingImpl;
import com.sellelia.sleep.databinding.MyFragmentBindingImpl;
import com.sellelia.sleep.databinding.NewpgDetailActivityBindingImpl;
import com.sellelia.sleep.databinding.OkUpdateActivityBindingImpl;
import com.sellelia.sleep.databinding.PgDetailActivityBindingImpl;
import com.sellelia.sleep.databinding.PgMainActivityBindingImpl;
import com.sellelia.sleep.databinding.PgdetailHeadBindingImpl;
import com.sellelia.sleep.databinding.PrivacyActivity1BindingImpl;
import com.sellelia.sleep.databinding.PrivacyActivityBindingImpl;
import com.sellelia.sleep.databinding.PrivacyListActivityBindingImpl;
import com.sellelia.sleep.databinding.RecordFragmentBindingImpl;
import com.sellelia.sleep.databinding.SbzmActivityBindingImpl;
import com.sellelia.sleep.databinding.ScoreDetailActivityBindingImpl;
import com.sellelia.sleep.databinding.SetActivityBindingImpl;
import com.sellelia.sleep.databinding.ShfsActivityBindingImpl;
import com.sellelia.sleep.databinding.SjfkActivityBindingImpl;
import com.sellelia.sleep.databinding.SjfkTrainActivity1BindingImpl;
import com.sellelia.sleep.databinding.SjfkTrainActivityBindingImpl;
import com.sellelia.sleep.databinding.SmbkActivityBindingImpl;
import com.sellelia.sleep.databinding.SmbkimageActivityBindingImpl;
import com.sellelia.sleep.databinding.SmpgListActivityBindingImpl;
import com.sellelia.sleep.databinding.SpashActivityBindingImpl;
import com.sellelia.sleep.databinding.UserRingActivityBindingImpl;
import com.sellelia.sleep.databinding.UserinfoActivityBindingImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Mapper that androidx data binding consults when it binds an inflated layout. It holds no
 * instance state, so every instance answers the same way from the static tables below.
 */
public class DataBinderMapperImpl extends DataBinderMapper {
  /**
   * Internal layout numbers start at 1 because SparseIntArray.get returns 0 for a missing key, so
   * 0 has to mean the layout is not handled here. Each value must be unique and must match exactly
   * one case in getDataBinder.
   */
  private static final int LAYOUT_ACTIVITYCESTRAIN = 1;

  private static final int LAYOUT_ACTIVITYENTER = 2;

  private static final int LAYOUT_ACTIVITYENTER1 = 3;

  private static final int LAYOUT_ACTIVITYHP = 4;

  private static final int LAYOUT_ACTIVITYONBOARDING = 5;

  private static final int LAYOUT_ACTIVITYSBZMTRAIN = 6;

  private static final int LAYOUT_ACTIVITYSHFSTRAIN = 7;

  private static final int LAYOUT_AFTERTRAINACTIVITY = 8;

  private static final int LAYOUT_CALENDARACTIVITY = 9;

  private static final int LAYOUT_CESACTIVITY = 10;

  private static final int LAYOUT_DAYTRAINACTIVITY = 11;

  private static final int LAYOUT_EDITACTIVITY = 12;

  private static final int LAYOUT_EDITPGMAINACTIVITY = 13;

  private static final int LAYOUT_EDITSLEEPCALENDARACTIVITY = 14;

  private static final int LAYOUT_FIRMWAREACTIVITY = 15;

  private static final int LAYOUT_FIRMWAREREADYACTIVITY = 16;

  private static final int LAYOUT_HOMEFRAGMENT = 17;

  private static final int LAYOUT_ICPACTIVITY = 18;

  private static final int LAYOUT_MEFRAGMENT = 19;

  private static final int LAYOUT_MYFRAGMENT = 20;

  private static final int LAYOUT_NEWPGDETAILACTIVITY = 21;

  private static final int LAYOUT_OKUPDATEACTIVITY = 22;

  private static final int LAYOUT_PGDETAILACTIVITY = 23;

  /**
   * Values need not follow declaration order: pgdetail_head is 25 while pg_main_activity below is
   * 24. Only a distinct, positive value matters to the lookup and to the switch.
   */
  private static final int LAYOUT_PGDETAILHEAD = 25;

  private static final int LAYOUT_PGMAINACTIVITY = 24;

  private static final int LAYOUT_PRIVACYACTIVITY = 26;

  private static final int LAYOUT_PRIVACYACTIVITY1 = 27;

  private static final int LAYOUT_PRIVACYLISTACTIVITY = 28;

  private static final int LAYOUT_RECORDFRAGMENT = 29;

  private static final int LAYOUT_SBZMACTIVITY = 30;

  private static final int LAYOUT_SCOREDETAILACTIVITY = 31;

  private static final int LAYOUT_SETACTIVITY = 32;

  private static final int LAYOUT_SHFSACTIVITY = 33;

  private static final int LAYOUT_SJFKACTIVITY = 34;

  private static final int LAYOUT_SJFKTRAINACTIVITY = 35;

  private static final int LAYOUT_SJFKTRAINACTIVITY1 = 36;

  private static final int LAYOUT_SMBKACTIVITY = 37;

  private static final int LAYOUT_SMBKIMAGEACTIVITY = 38;

  private static final int LAYOUT_SMPGLISTACTIVITY = 39;

  private static final int LAYOUT_SPASHACTIVITY = 40;

  private static final int LAYOUT_USERRINGACTIVITY = 41;

  private static final int LAYOUT_USERINFOACTIVITY = 42;

  /**
   * Keyed by R.layout id and valued by the internal numbers above. The initial capacity of 42
   * equals the number of entries put below, so filling it needs no resize. It is filled once in
   * the static block and only read afterwards.
   */
  private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(42);

  static {
    // Each put ties one layout resource to its internal number. A layout left out here makes both
    // getDataBinder overloads return null for it, even if a switch case for it exists.
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_cestrain, LAYOUT_ACTIVITYCESTRAIN);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_enter, LAYOUT_ACTIVITYENTER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_enter1, LAYOUT_ACTIVITYENTER1);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_hp, LAYOUT_ACTIVITYHP);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_onboarding, LAYOUT_ACTIVITYONBOARDING);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_sbzm_train, LAYOUT_ACTIVITYSBZMTRAIN);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_shfs_train, LAYOUT_ACTIVITYSHFSTRAIN);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.after_train_activity, LAYOUT_AFTERTRAINACTIVITY);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.calendar_activity, LAYOUT_CALENDARACTIVITY);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.ces_activity, LAYOUT_CESACTIVITY);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.day_train_activity, LAYOUT_DAYTRAINACTIVITY);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.edit_activity, LAYOUT_EDITACTIVITY);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.edit_pg_main_activity, LAYOUT_EDITPGMAINACTIVITY);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.edit_sleep_calendaractivity, LAYOUT_EDITSLEEPCALENDARACTIVITY);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.firmware_activity, LAYOUT_FIRMWAREACTIVITY);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.firmware_ready_activity, LAYOUT_FIRMWAREREADYACTIVITY);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.home_fragment, LAYOUT_HOMEFRAGMENT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.icp_activity, LAYOUT_ICPACTIVITY);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.me_fragment, LAYOUT_MEFRAGMENT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.my_fragment, LAYOUT_MYFRAGMENT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.newpg_detail_activity, LAYOUT_NEWPGDETAILACTIVITY);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.ok_update_activity, LAYOUT_OKUPDATEACTIVITY);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.pg_detail_activity, LAYOUT_PGDETAILACTIVITY);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.pg_main_activity, LAYOUT_PGMAINACTIVITY);
    // Paired with 25, the value the LAYOUT_PGDETAILHEAD case in the switch expects.
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.pgdetail_head, LAYOUT_PGDETAILHEAD);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.privacy_activity, LAYOUT_PRIVACYACTIVITY);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.privacy_activity1, LAYOUT_PRIVACYACTIVITY1);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.privacy_list_activity, LAYOUT_PRIVACYLISTACTIVITY);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.record_fragment, LAYOUT_RECORDFRAGMENT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.sbzm_activity, LAYOUT_SBZMACTIVITY);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.score_detail_activity, LAYOUT_SCOREDETAILACTIVITY);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.set_activity, LAYOUT_SETACTIVITY);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.shfs_activity, LAYOUT_SHFSACTIVITY);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.sjfk_activity, LAYOUT_SJFKACTIVITY);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.sjfk_train_activity, LAYOUT_SJFKTRAINACTIVITY);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.sjfk_train_activity1, LAYOUT_SJFKTRAINACTIVITY1);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.smbk_activity, LAYOUT_SMBKACTIVITY);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.smbkimage_activity, LAYOUT_SMBKIMAGEACTIVITY);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.smpg_list_activity, LAYOUT_SMPGLISTACTIVITY);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.spash_activity, LAYOUT_SPASHACTIVITY);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.user_ring_activity, LAYOUT_USERRINGACTIVITY);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.userinfo_activity, LAYOUT_USERINFOACTIVITY);
  }

  /**
   * Resolves the binding for a layout with a single root view. layoutId goes through
   * INTERNAL_LAYOUT_ID_LOOKUP, the view's tag is compared with the expected tag string for that
   * layout, and a new binding wrapping the view is returned. For example, R.layout.home_fragment
   * gives 17, so the tag must equal "layout/home_fragment_0" and a HomeFragmentBindingImpl is
   * built with the given component.
   */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    // An id not in the table yields 0, which skips every check and returns null at the end.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      // The tag is read before the switch, so a known layout whose root view has no tag fails with
      // a RuntimeException rather than a null return.
      final Object tag = view.getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      // Each case accepts only its own layout's tag string with the _0 suffix. A different tag, or
      // a tag that is not a String, makes equals false, and the case throws
      // IllegalArgumentException naming the layout and the received tag.
      switch(localizedLayoutId) {
        case  LAYOUT_ACTIVITYCESTRAIN: {
          if ("layout/activity_cestrain_0".equals(tag)) {
            // The view and the component go straight into the binding constructor; this mapper
            // keeps no reference to either.
            return new ActivityCestrainBindingImpl(component, view);
          }
          // Reached when the layout id is known but the tag does not match, for example the tag
          // "layout/activity_enter_0" arriving with R.layout.activity_cestrain. The message
          // includes the received tag so the mismatch can be seen.
          throw new IllegalArgumentException("The tag for activity_cestrain is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYENTER: {
          if ("layout/activity_enter_0".equals(tag)) {
            return new ActivityEnterBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_enter is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYENTER1: {
          if ("layout/activity_enter1_0".equals(tag)) {
            return new ActivityEnter1BindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_enter1 is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYHP: {
          if ("layout/activity_hp_0".equals(tag)) {
            return new ActivityHpBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_hp is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYONBOARDING: {
          if ("layout/activity_onboarding_0".equals(tag)) {
            return new ActivityOnboardingBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_onboarding is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYSBZMTRAIN: {
          if ("layout/activity_sbzm_train_0".equals(tag)) {
            return new ActivitySbzmTrainBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_sbzm_train is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYSHFSTRAIN: {
          if ("layout/activity_shfs_train_0".equals(tag)) {
            return new ActivityShfsTrainBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_shfs_train is invalid. Received: " + tag);
        }
        case  LAYOUT_AFTERTRAINACTIVITY: {
          if ("layout/after_train_activity_0".equals(tag)) {
            return new AfterTrainActivityBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for after_train_activity is invalid. Received: " + tag);
        }
        case  LAYOUT_CALENDARACTIVITY: {
          if ("layout/calendar_activity_0".equals(tag)) {
            return new CalendarActivityBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for calendar_activity is invalid. Received: " + tag);
        }
        case  LAYOUT_CESACTIVITY: {
          if ("layout/ces_activity_0".equals(tag)) {
            return new CesActivityBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for ces_activity is invalid. Received: " + tag);
        }
        case  LAYOUT_DAYTRAINACTIVITY: {
          if ("layout/day_train_activity_0".equals(tag)) {
            return new DayTrainActivityBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for day_train_activity is invalid. Received: " + tag);
        }
        case  LAYOUT_EDITACTIVITY: {
          if ("layout/edit_activity_0".equals(tag)) {
            return new EditActivityBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for edit_activity is invalid. Received: " + tag);
        }
        case  LAYOUT_EDITPGMAINACTIVITY: {
          if ("layout/edit_pg_main_activity_0".equals(tag)) {
            return new EditPgMainActivityBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for edit_pg_main_activity is invalid. Received: " + tag);
        }
        case  LAYOUT_EDITSLEEPCALENDARACTIVITY: {
          if ("layout/edit_sleep_calendaractivity_0".equals(tag)) {
            return new EditSleepCalendaractivityBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for edit_sleep_calendaractivity is invalid. Received: " + tag);
        }
        case  LAYOUT_FIRMWAREACTIVITY: {
          if ("layout/firmware_activity_0".equals(tag)) {
            return new FirmwareActivityBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for firmware_activity is invalid. Received: " + tag);
        }
        case  LAYOUT_FIRMWAREREADYACTIVITY: {
          if ("layout/firmware_ready_activity_0".equals(tag)) {
            return new FirmwareReadyActivityBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for firmware_ready_activity is invalid. Received: " + tag);
        }
        // Fragment layouts go through the same path as activity layouts; nothing here depends on
        // where the view is used.
        case  LAYOUT_HOMEFRAGMENT: {
          if ("layout/home_fragment_0".equals(tag)) {
            return new HomeFragmentBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for home_fragment is invalid. Received: " + tag);
        }
        case  LAYOUT_ICPACTIVITY: {
          if ("layout/icp_activity_0".equals(tag)) {
            return new IcpActivityBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for icp_activity is invalid. Received: " + tag);
        }
        case  LAYOUT_MEFRAGMENT: {
          if ("layout/me_fragment_0".equals(tag)) {
            return new MeFragmentBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for me_fragment is invalid. Received: " + tag);
        }
        case  LAYOUT_MYFRAGMENT: {
          if ("layout/my_fragment_0".equals(tag)) {
            return new MyFragmentBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for my_fragment is invalid. Received: " + tag);
        }
        case  LAYOUT_NEWPGDETAILACTIVITY: {
          if ("layout/newpg_detail_activity_0".equals(tag)) {
            return new NewpgDetailActivityBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for newpg_detail_activity is invalid. Received: " + tag);
        }
        case  LAYOUT_OKUPDATEACTIVITY: {
          if ("layout/ok_update_activity_0".equals(tag)) {
            return new OkUpdateActivityBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for ok_update_activity is invalid. Received: " + tag);
        }
        case  LAYOUT_PGDETAILACTIVITY: {
          if ("layout/pg_detail_activity_0".equals(tag)) {
            return new PgDetailActivityBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for pg_detail_activity is invalid. Received: " + tag);
        }
        case  LAYOUT_PGMAINACTIVITY: {
          if ("layout/pg_main_activity_0".equals(tag)) {
            return new PgMainActivityBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for pg_main_activity is invalid. Received: " + tag);
        }
        // Matched by its value 25, so its position after the case for 24 changes nothing.
        case  LAYOUT_PGDETAILHEAD: {
          if ("layout/pgdetail_head_0".equals(tag)) {
            return new PgdetailHeadBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for pgdetail_head is invalid. Received: " + tag);
        }
        case  LAYOUT_PRIVACYACTIVITY: {
          if ("layout/privacy_activity_0".equals(tag)) {
            return new PrivacyActivityBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for privacy_activity is invalid. Received: " + tag);
        }
        case  LAYOUT_PRIVACYACTIVITY1: {
          if ("layout/privacy_activity1_0".equals(tag)) {
            return new PrivacyActivity1BindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for privacy_activity1 is invalid. Received: " + tag);
        }
        case  LAYOUT_PRIVACYLISTACTIVITY: {
          if ("layout/privacy_list_activity_0".equals(tag)) {
            return new PrivacyListActivityBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for privacy_list_activity is invalid. Received: " + tag);
        }
        case  LAYOUT_RECORDFRAGMENT: {
          if ("layout/record_fragment_0".equals(tag)) {
            return new RecordFragmentBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for record_fragment is invalid. Received: " + tag);
        }
        case  LAYOUT_SBZMACTIVITY: {
          if ("layout/sbzm_activity_0".equals(tag)) {
            return new SbzmActivityBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for sbzm_activity is invalid. Received: " + tag);
        }
        case  LAYOUT_SCOREDETAILACTIVITY: {
          if ("layout/score_detail_activity_0".equals(tag)) {
            return new ScoreDetailActivityBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for score_detail_activity is invalid. Received: " + tag);
        }
        case  LAYOUT_SETACTIVITY: {
          if ("layout/set_activity_0".equals(tag)) {
            return new SetActivityBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for set_activity is invalid. Received: " + tag);
        }
        case  LAYOUT_SHFSACTIVITY: {
          if ("layout/shfs_activity_0".equals(tag)) {
            return new ShfsActivityBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for shfs_activity is invalid. Received: " + tag);
        }
        case  LAYOUT_SJFKACTIVITY: {
          if ("layout/sjfk_activity_0".equals(tag)) {
            return new SjfkActivityBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for sjfk_activity is invalid. Received: " + tag);
        }
        case  LAYOUT_SJFKTRAINACTIVITY: {
          if ("layout/sjfk_train_activity_0".equals(tag)) {
            return new SjfkTrainActivityBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for sjfk_train_activity is invalid. Received: " + tag);
        }
        case  LAYOUT_SJFKTRAINACTIVITY1: {
          if ("layout/sjfk_train_activity1_0".equals(tag)) {
            return new SjfkTrainActivity1BindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for sjfk_train_activity1 is invalid. Received: " + tag);
        }
        case  LAYOUT_SMBKACTIVITY: {
          if ("layout/smbk_activity_0".equals(tag)) {
            return new SmbkActivityBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for smbk_activity is invalid. Received: " + tag);
        }
        case  LAYOUT_SMBKIMAGEACTIVITY: {
          if ("layout/smbkimage_activity_0".equals(tag)) {
            return new SmbkimageActivityBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for smbkimage_activity is invalid. Received: " + tag);
        }
        case  LAYOUT_SMPGLISTACTIVITY: {
          if ("layout/smpg_list_activity_0".equals(tag)) {
            return new SmpgListActivityBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for smpg_list_activity is invalid. Received: " + tag);
        }
        case  LAYOUT_SPASHACTIVITY: {
          if ("layout/spash_activity_0".equals(tag)) {
            return new SpashActivityBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for spash_activity is invalid. Received: " + tag);
        }
        case  LAYOUT_USERRINGACTIVITY: {
          if ("layout/user_ring_activity_0".equals(tag)) {
            return new UserRingActivityBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for user_ring_activity is invalid. Received: " + tag);
        }
        // Highest internal number, 42. Adding a layout needs a new constant, a put in
        // INTERNAL_LAYOUT_ID_LOOKUP, a case here and an entry in InnerLayoutIdLookup.
        case  LAYOUT_USERINFOACTIVITY: {
          if ("layout/userinfo_activity_0".equals(tag)) {
            return new UserinfoActivityBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for userinfo_activity is invalid. Received: " + tag);
        }
      }
    }
    // Reached only for layout ids missing from the table, since each of the 42 cases either
    // returns or throws. Null tells the caller that this mapper has no binding for the layout, so
    // a caller that merges several mappers can try the next one.
    return null;
  }

  /**
   * Overload for layouts whose binding spans several root views. It rejects a null or empty array,
   * then requires a tag on the first view for a known layout. No path here builds a binding, so
   * the method returns null whenever it does not throw.
   */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    // Checked first so that reading views[0] below cannot fail on a null or empty array.
    if(views == null || views.length == 0) {
      return null;
    }
    // Uses the same table as the single-view overload, so an unknown layout id skips the tag check
    // and falls through to null.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      // Only the first root view's tag is read; the other views in the array are not inspected.
      final Object tag = views[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
    }
    return null;
  }

  /**
   * Reverse of the tag check in getDataBinder: turns a tag string such as "layout/home_fragment_0"
   * back into R.layout.home_fragment. It returns 0 for a null tag or for a tag not in
   * InnerLayoutIdLookup, matching the rule that 0 means an unknown layout.
   */
  @Override
  public int getLayoutId(String tag) {
    // Returning early spares the map lookup; HashMap would accept a null key but holds no entry
    // for it.
    if (tag == null) {
      return 0;
    }
    // The first use of InnerLayoutIdLookup runs its static initializer, so the map is built only
    // when some caller asks for a layout id by tag.
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    // The null check keeps auto-unboxing of a missing entry from throwing NullPointerException.
    return tmpVal == null ? 0 : tmpVal;
  }

  /**
   * Looks up the name of a binding variable id. Only id 0 is registered, giving "_all";
   * SparseArray.get returns null for any other id, and that null is passed on unchanged.
   */
  @Override
  public String convertBrIdToString(int localId) {
    String tmpVal = InnerBrLookup.sKeys.get(localId);
    return tmpVal;
  }

  /**
   * Supplies the mapper from the data binding library's baseAdapters module, so the runtime can
   * still resolve layouts and variable ids not covered here. Each call creates a new list and a
   * new mapper instance.
   */
  @Override
  public List<DataBinderMapper> collectDependencies() {
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    return result;
  }

  /**
   * Holder class whose table is built on first access to sKeys, not when the outer class loads.
   */
  private static class InnerBrLookup {
    static final SparseArray<String> sKeys = new SparseArray<String>(1);

    static {
      // Id 0 is the only entry, and its name is what convertBrIdToString returns for 0.
      sKeys.put(0, "_all");
    }
  }

  /**
   * Maps tag strings to R.layout ids, the inverse of the strings tested in getDataBinder. Each key
   * must equal the string in the matching switch case, or getLayoutId and getDataBinder would
   * disagree about a layout. The capacity of 42 matches the entry count.
   */
  private static class InnerLayoutIdLookup {
    static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(42);

    static {
      // Keys follow the pattern layout/<layout name>_0, the same strings the switch cases compare
      // against the root view's tag.
      sKeys.put("layout/activity_cestrain_0", R.layout.activity_cestrain);
      sKeys.put("layout/activity_enter_0", R.layout.activity_enter);
      sKeys.put("layout/activity_enter1_0", R.layout.activity_enter1);
      sKeys.put("layout/activity_hp_0", R.layout.activity_hp);
      sKeys.put("layout/activity_onboarding_0", R.layout.activity_onboarding);
      sKeys.put("layout/activity_sbzm_train_0", R.layout.activity_sbzm_train);
      sKeys.put("layout/activity_shfs_train_0", R.layout.activity_shfs_train);
      sKeys.put("layout/after_train_activity_0", R.layout.after_train_activity);
      sKeys.put("layout/calendar_activity_0", R.layout.calendar_activity);
      sKeys.put("layout/ces_activity_0", R.layout.ces_activity);
      sKeys.put("layout/day_train_activity_0", R.layout.day_train_activity);
      sKeys.put("layout/edit_activity_0", R.layout.edit_activity);
      sKeys.put("layout/edit_pg_main_activity_0", R.layout.edit_pg_main_activity);
      sKeys.put("layout/edit_sleep_calendaractivity_0", R.layout.edit_sleep_calendaractivity);
      sKeys.put("layout/firmware_activity_0", R.layout.firmware_activity);
      sKeys.put("layout/firmware_ready_activity_0", R.layout.firmware_ready_activity);
      sKeys.put("layout/home_fragment_0", R.layout.home_fragment);
      sKeys.put("layout/icp_activity_0", R.layout.icp_activity);
      sKeys.put("layout/me_fragment_0", R.layout.me_fragment);
      sKeys.put("layout/my_fragment_0", R.layout.my_fragment);
      sKeys.put("layout/newpg_detail_activity_0", R.layout.newpg_detail_activity);
      sKeys.put("layout/ok_update_activity_0", R.layout.ok_update_activity);
      sKeys.put("layout/pg_detail_activity_0", R.layout.pg_detail_activity);
      sKeys.put("layout/pg_main_activity_0", R.layout.pg_main_activity);
      sKeys.put("layout/pgdetail_head_0", R.layout.pgdetail_head);
      sKeys.put("layout/privacy_activity_0", R.layout.privacy_activity);
      sKeys.put("layout/privacy_activity1_0", R.layout.privacy_activity1);
      sKeys.put("layout/privacy_list_activity_0", R.layout.privacy_list_activity);
      sKeys.put("layout/record_fragment_0", R.layout.record_fragment);
      sKeys.put("layout/sbzm_activity_0", R.layout.sbzm_activity);
      sKeys.put("layout/score_detail_activity_0", R.layout.score_detail_activity);
      sKeys.put("layout/set_activity_0", R.layout.set_activity);
      sKeys.put("layout/shfs_activity_0", R.layout.shfs_activity);
      sKeys.put("layout/sjfk_activity_0", R.layout.sjfk_activity);
      sKeys.put("layout/sjfk_train_activity_0", R.layout.sjfk_train_activity);
      sKeys.put("layout/sjfk_train_activity1_0", R.layout.sjfk_train_activity1);
      sKeys.put("layout/smbk_activity_0", R.layout.smbk_activity);
      sKeys.put("layout/smbkimage_activity_0", R.layout.smbkimage_activity);
      sKeys.put("layout/smpg_list_activity_0", R.layout.smpg_list_activity);
      sKeys.put("layout/spash_activity_0", R.layout.spash_activity);
      sKeys.put("layout/user_ring_activity_0", R.layout.user_ring_activity);
      // Last of 42 entries, one for each layout in INTERNAL_LAYOUT_ID_LOOKUP.
      sKeys.put("layout/userinfo_activity_0", R.layout.userinfo_activity);
    }
  }
}
