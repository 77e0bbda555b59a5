/*
 * Resolves a layout resource id plus an inflated view into the matching binding class, and
 * converts between layout tag strings, layout ids and binding property ids. A request to
 * getDataBinder first maps the resource id through INTERNAL_LAYOUT_ID_LOOKUP to a small private
 * number. It then checks that the view's tag equals the one expected string for that layout before
 * constructing the binding. getLayoutId runs the reverse path, from a tag string to a resource id,
 * through InnerLayoutIdLookup, and convertBrIdToString reads names from InnerBrLookup. All tables
 * are static, filled once when their class loads, and only read afterwards.
 */
package android.gpswox.com.gpswoxclientv3;

import android.gpswox.com.gpswoxclientv3.databinding.CustomEventsBindingImpl;
import android.gpswox.com.gpswoxclientv3.databinding.DistanceBindingImpl;
import android.gpswox.com.gpswoxclientv3.databinding.DriverChangeBindingImpl;
import android.gpswox.com.gpswoxclientv3.databinding.FragmentAlertDetailBindingImpl;
import android.gpswox.com.gpswoxclientv3.databinding.FragmentAlertListBindingImpl;
import android.gpswox.com.gpswoxclientv3.databinding.GeofenceInBindingImpl;
import android.gpswox.com.gpswoxclientv3.databinding.GeofenceInOutBindingImpl;
import android.gpswox.com.gpswoxclientv3.databinding.GeofenceOutBindingImpl;
import android.gpswox.com.gpswoxclientv3.databinding.IdleDurationBindingImpl;
import android.gpswox.com.gpswoxclientv3.databinding.IgnitionDurationBindingImpl;
import android.gpswox.com.gpswoxclientv3.databinding.ItemAlertBindingImpl;
import android.gpswox.com.gpswoxclientv3.databinding.NotificationViewBindingImpl;
import android.gpswox.com.gpswoxclientv3.databinding.PoiIdleDurationBindingImpl;
import android.gpswox.com.gpswoxclientv3.databinding.PoiStopDurationBindingImpl;
import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Handles fourteen layouts; each appears once in INTERNAL_LAYOUT_ID_LOOKUP, once in the switch of
 * getDataBinder and once in InnerLayoutIdLookup, so adding or renaming a layout means editing all
 * three together.
 */
public class DataBinderMapperImpl extends DataBinderMapper {
  /**
   * Private layout numbers run 1 to 14 with no gaps; they start at 1 because a lookup miss in a
   * SparseIntArray returns 0, which getDataBinder treats as an unknown layout.
   */
  private static final int LAYOUT_CUSTOMEVENTS = 1;

  private static final int LAYOUT_DISTANCE = 2;

  private static final int LAYOUT_DRIVERCHANGE = 3;

  private static final int LAYOUT_FRAGMENTALERTDETAIL = 4;

  private static final int LAYOUT_FRAGMENTALERTLIST = 5;

  private static final int LAYOUT_GEOFENCEIN = 6;

  private static final int LAYOUT_GEOFENCEINOUT = 7;

  private static final int LAYOUT_GEOFENCEOUT = 8;

  private static final int LAYOUT_IDLEDURATION = 9;

  private static final int LAYOUT_IGNITIONDURATION = 10;

  private static final int LAYOUT_ITEMALERT = 11;

  private static final int LAYOUT_NOTIFICATIONVIEW = 12;

  private static final int LAYOUT_POIIDLEDURATION = 13;

  private static final int LAYOUT_POISTOPDURATION = 14;

  /**
   * Maps resource layout id to private layout number; the capacity of 14 matches the number of
   * entries put below.
   */
  private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(14);

  static {
    // Filled once when the class is initialised, before any getDataBinder call can read it.
    INTERNAL_LAYOUT_ID_LOOKUP.put(android.gpswox.com.gpswoxclientv3.R.layout.custom_events, LAYOUT_CUSTOMEVENTS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(android.gpswox.com.gpswoxclientv3.R.layout.distance, LAYOUT_DISTANCE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(android.gpswox.com.gpswoxclientv3.R.layout.driver_change, LAYOUT_DRIVERCHANGE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(android.gpswox.com.gpswoxclientv3.R.layout.fragment_alert_detail, LAYOUT_FRAGMENTALERTDETAIL);
    INTERNAL_LAYOUT_ID_LOOKUP.put(android.gpswox.com.gpswoxclientv3.R.layout.fragment_alert_list, LAYOUT_FRAGMENTALERTLIST);
    INTERNAL_LAYOUT_ID_LOOKUP.put(android.gpswox.com.gpswoxclientv3.R.layout.geofence_in, LAYOUT_GEOFENCEIN);
    INTERNAL_LAYOUT_ID_LOOKUP.put(android.gpswox.com.gpswoxclientv3.R.layout.geofence_in_out, LAYOUT_GEOFENCEINOUT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(android.gpswox.com.gpswoxclientv3.R.layout.geofence_out, LAYOUT_GEOFENCEOUT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(android.gpswox.com.gpswoxclientv3.R.layout.idle_duration, LAYOUT_IDLEDURATION);
    INTERNAL_LAYOUT_ID_LOOKUP.put(android.gpswox.com.gpswoxclientv3.R.layout.ignition_duration, LAYOUT_IGNITIONDURATION);
    INTERNAL_LAYOUT_ID_LOOKUP.put(android.gpswox.com.gpswoxclientv3.R.layout.item_alert, LAYOUT_ITEMALERT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(android.gpswox.com.gpswoxclientv3.R.layout.notification_view, LAYOUT_NOTIFICATIONVIEW);
    INTERNAL_LAYOUT_ID_LOOKUP.put(android.gpswox.com.gpswoxclientv3.R.layout.poi_idle_duration, LAYOUT_POIIDLEDURATION);
    INTERNAL_LAYOUT_ID_LOOKUP.put(android.gpswox.com.gpswoxclientv3.R.layout.poi_stop_duration, LAYOUT_POISTOPDURATION);
  }

  /**
   * Picks the binding for a single root view. Example: for R.layout.distance the table gives 2,
   * the tag must be exactly "layout/distance_0", and a DistanceBindingImpl is returned; any other
   * tag throws IllegalArgumentException naming the layout and the tag received.
   */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    // A resource id not in the table yields 0, so the method skips the switch and returns null.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      final Object tag = view.getTag();
      // A null tag throws RuntimeException before the switch, so a known layout with an untagged
      // view fails instead of returning null.
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      // Each case compares with equals on the tag object, so a tag that is not a String never
      // matches and reaches that case's throw.
      switch(localizedLayoutId) {
        case  LAYOUT_CUSTOMEVENTS: {
          if ("layout/custom_events_0".equals(tag)) {
            return new CustomEventsBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for custom_events is invalid. Received: " + tag);
        }
        case  LAYOUT_DISTANCE: {
          if ("layout/distance_0".equals(tag)) {
            return new DistanceBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for distance is invalid. Received: " + tag);
        }
        case  LAYOUT_DRIVERCHANGE: {
          if ("layout/driver_change_0".equals(tag)) {
            return new DriverChangeBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for driver_change is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTALERTDETAIL: {
          if ("layout/fragment_alert_detail_0".equals(tag)) {
            return new FragmentAlertDetailBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_alert_detail is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTALERTLIST: {
          if ("layout/fragment_alert_list_0".equals(tag)) {
            return new FragmentAlertListBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_alert_list is invalid. Received: " + tag);
        }
        case  LAYOUT_GEOFENCEIN: {
          if ("layout/geofence_in_0".equals(tag)) {
            return new GeofenceInBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for geofence_in is invalid. Received: " + tag);
        }
        case  LAYOUT_GEOFENCEINOUT: {
          if ("layout/geofence_in_out_0".equals(tag)) {
            return new GeofenceInOutBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for geofence_in_out is invalid. Received: " + tag);
        }
        case  LAYOUT_GEOFENCEOUT: {
          if ("layout/geofence_out_0".equals(tag)) {
            return new GeofenceOutBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for geofence_out is invalid. Received: " + tag);
        }
        case  LAYOUT_IDLEDURATION: {
          if ("layout/idle_duration_0".equals(tag)) {
            return new IdleDurationBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for idle_duration is invalid. Received: " + tag);
        }
        case  LAYOUT_IGNITIONDURATION: {
          if ("layout/ignition_duration_0".equals(tag)) {
            return new IgnitionDurationBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for ignition_duration is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMALERT: {
          if ("layout/item_alert_0".equals(tag)) {
            return new ItemAlertBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_alert is invalid. Received: " + tag);
        }
        case  LAYOUT_NOTIFICATIONVIEW: {
          if ("layout/notification_view_0".equals(tag)) {
            return new NotificationViewBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for notification_view is invalid. Received: " + tag);
        }
        case  LAYOUT_POIIDLEDURATION: {
          if ("layout/poi_idle_duration_0".equals(tag)) {
            return new PoiIdleDurationBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for poi_idle_duration is invalid. Received: " + tag);
        }
        case  LAYOUT_POISTOPDURATION: {
          if ("layout/poi_stop_duration_0".equals(tag)) {
            return new PoiStopDurationBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for poi_stop_duration is invalid. Received: " + tag);
        }
      }
    }
    // Reached only when the layout id is not one of the fourteen handled here, since every case
    // either returns or throws.
    return null;
  }

  /**
   * Takes several root views but only inspects the first. Null or empty input returns null; for a
   * known layout, a first view with a null tag throws RuntimeException; every other path also
   * returns null, as no case here builds a binding from an array.
   */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    if(views == null || views.length == 0) {
      return null;
    }
    // Same table lookup as the single-view method; 0 means the layout is unknown and skips the tag
    // check.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      final Object tag = views[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
    }
    return null;
  }

  /**
   * Reverse lookup from a tag string to its resource layout id. Example: "layout/item_alert_0"
   * gives R.layout.item_alert; a null tag or one not in the map gives 0.
   */
  @Override
  public int getLayoutId(String tag) {
    if (tag == null) {
      return 0;
    }
    // First use here loads InnerLayoutIdLookup, whose static block fills the map; the null check
    // avoids unboxing a missing entry into a NullPointerException.
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    return tmpVal == null ? 0 : tmpVal;
  }

  /**
   * Returns the property name for a binding id, e.g. 1 gives "alert" and 2 gives "viewmodel"; ids
   * outside 0 to 2 give null, as SparseArray.get returns null for a missing key.
   */
  @Override
  public String convertBrIdToString(int localId) {
    String tmpVal = InnerBrLookup.sKeys.get(localId);
    return tmpVal;
  }

  /**
   * Returns a new one-element list on every call, holding a fresh instance of the base-adapters
   * mapper from the data binding library.
   */
  @Override
  public List<DataBinderMapper> collectDependencies() {
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    return result;
  }

  /**
   * Nested class, so its table is built on the first read of sKeys, which happens in
   * convertBrIdToString.
   */
  private static class InnerBrLookup {
    static final SparseArray<String> sKeys = new SparseArray<String>(3);

    static {
      // Keys and names match the constants in BR: _all 0, alert 1, viewmodel 2; a new BR constant
      // needs an entry here too.
      sKeys.put(0, "_all");
      sKeys.put(1, "alert");
      sKeys.put(2, "viewmodel");
    }
  }

  /**
   * Tag-to-layout table read only by getLayoutId; like InnerBrLookup it is filled when first
   * accessed.
   */
  private static class InnerLayoutIdLookup {
    static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(14);

    static {
      // Each key is the same exact tag string that getDataBinder requires for that layout, so both
      // directions agree; a tag changed in one place must change in the other.
      sKeys.put("layout/custom_events_0", android.gpswox.com.gpswoxclientv3.R.layout.custom_events);
      sKeys.put("layout/distance_0", android.gpswox.com.gpswoxclientv3.R.layout.distance);
      sKeys.put("layout/driver_change_0", android.gpswox.com.gpswoxclientv3.R.layout.driver_change);
      sKeys.put("layout/fragment_alert_detail_0", android.gpswox.com.gpswoxclientv3.R.layout.fragment_alert_detail);
      sKeys.put("layout/fragment_alert_list_0", android.gpswox.com.gpswoxclientv3.R.layout.fragment_alert_list);
      sKeys.put("layout/geofence_in_0", android.gpswox.com.gpswoxclientv3.R.layout.geofence_in);
      sKeys.put("layout/geofence_in_out_0", android.gpswox.com.gpswoxclientv3.R.layout.geofence_in_out);
      sKeys.put("layout/geofence_out_0", android.gpswox.com.gpswoxclientv3.R.layout.geofence_out);
      sKeys.put("layout/idle_duration_0", android.gpswox.com.gpswoxclientv3.R.layout.idle_duration);
      sKeys.put("layout/ignition_duration_0", android.gpswox.com.gpswoxclientv3.R.layout.ignition_duration);
      sKeys.put("layout/item_alert_0", android.gpswox.com.gpswoxclientv3.R.layout.item_alert);
      sKeys.put("layout/notification_view_0", android.gpswox.com.gpswoxclientv3.R.layout.notification_view);
      sKeys.put("layout/poi_idle_duration_0", android.gpswox.com.gpswoxclientv3.R.layout.poi_idle_duration);
      sKeys.put("layout/poi_stop_duration_0", android.gpswox.com.gpswoxclientv3.R.layout.poi_stop_duration);
    }
  }
}
