package unnamed;

import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcel;

import java.util.ArrayList;
import java.util.List;

/**
 * Proxy class for an IMeasurementService object.
 */
public final class MeasurementServiceProxy extends RemoteProxy implements MeasurementService {

  /**
   * Constructs an IMeasurementService proxy object.
   *
   * @param remoteImpl The remote object implementing the IMeasurementService
   * interface that the client proxy will make calls on.
   */
  public MeasurementServiceProxy(IBinder remoteImpl) {
    // This descriptor must match the one the remote side checks, or every call on this proxy is
    // rejected.
    super(remoteImpl, "com.google.android.gms.measurement.internal.IMeasurementService");
  }

  /**
   * The remote side reads values in write order, so the property must stay ahead of the params.
   * Transaction 2 reads no reply.
   */
  @Override
  public final void setUserProperty(UserPropertyParcel userPropertyParcel, EventParams eventParams) {
    // Create a parcel for the outgoing data.
    Parcel data = obtainParcel();

    // Write the user property to the outgoing parcel.
    ParcelUtils.writeParcelable(data, userPropertyParcel);

    // Written second; swapping it with the property changes what the remote side decodes.
    ParcelUtils.writeParcelable(data, eventParams);

    // Send the outgoing parcel through the IBinder interface.
    transact(2, data);
  }

  /**
   * Uses transaction 7 and waits for a reply. The result is null when the reply carries a negative
   * list length.
   */
  @Override
  public final List<UserPropertyParcel> getUserProperties(
      EventParams eventParams, boolean getCachedCopyIfServiceAvailable) {

    // Create a parcel for the outgoing data.
    Parcel data = obtainParcel();

    // The params go first and the flag second, matching the order the remote side reads.
    ParcelUtils.writeParcelable(data, eventParams);

    // Write the getCachedCopyIfServiceAvailable choice to the outgoing parcel as an int.
    data.writeInt(getCachedCopyIfServiceAvailable ? 1 : 0);

    // Send transaction 7 with the outgoing parcel and wait for the reply.
    Parcel returnParcel = transactForResult(7, data);

    // Create a list holding the incoming user property parcels.
    List<UserPropertyParcel> userPropertyList =
        returnParcel.createTypedArrayList(UserPropertyParcel.CREATOR);
    // Recycle the return parcel.
    returnParcel.recycle();

    // Return the list of user property parcels.
    return userPropertyList;
  }

  /**
   * Uses transaction 9. Returns null when the reply encodes a negative array length.
   */
  @Override
  public final byte[] getEventBytes(EventParcel event, String eventName) {
    // Create a parcel for the outgoing data.
    Parcel data = obtainParcel();

    // Write the event parcel to the parcel.
    ParcelUtils.writeParcelable(data, event);

    // Write the event name to the parcel.
    data.writeString(eventName);

    // Send transaction 9 with the outgoing parcel and wait for the reply.
    Parcel returnParcel = transactForResult(9, data);

    // Unpack the incoming parcel into an array of bytes.
    byte[] byteArray = returnParcel.createByteArray();

    // Recycle the return parcel.
    returnParcel.recycle();

    // Return the array of bytes.
    return byteArray;
  }

  /**
   * Transaction 5 sends the event, then the rewarded package, then the event name. No reply is
   * read.
   */
  @Override
  public final void logEvent(EventParcel event, String rewardedPackageName, String eventName) {
    // Create a parcel for the outgoing data.
    Parcel data = obtainParcel();

    // Write the event parcel and both strings to the parcel.
    ParcelUtils.writeParcelable(data, event);
    // Both strings may be null; Parcel writes null strings as a marker the reader turns back into
    // null.
    data.writeString(rewardedPackageName);
    data.writeString(eventName);

    // Send the parcel through the IBinder interface.
    transact(5, data);
  }

  /**
   * Transaction 10 has no parcelable, only a long followed by three strings. Their order is fixed
   * by the remote reader.
   */
  @Override
  public final void logEventTimestamp(long timestamp, String rewardedPackageName, String eventName,
      String packageName) {
    Parcel data = obtainParcel();
    data.writeLong(timestamp);
    data.writeString(rewardedPackageName);
    data.writeString(eventName);
    data.writeString(packageName);
    transact(10, data);
  }

  /**
   * Transaction 1 sends the event before its params. No reply is read.
   */
  @Override
  public final void logEventBundle(EventParcel event, EventParams eventParams) {
    // Create a parcel for the outgoing data.
    Parcel data = obtainParcel();

    // Write the event and the event parameters to the parcel.
    ParcelUtils.writeParcelable(data, event);
    ParcelUtils.writeParcelable(data, eventParams);

    // Send the parcel through the IBinder interface.
    transact(1, data);
  }

  /**
   * Uses transaction 11. The returned id may be null if the remote side wrote a null string.
   */
  @Override
  public final String getAppInstanceId(EventParams eventParams) {
    // Create a parcel for the outgoing data.
    Parcel data = obtainParcel();

    ParcelUtils.writeParcelable(data, eventParams);

    // Send transaction 11 with the outgoing parcel and wait for the reply.
    Parcel returnParcel = transactForResult(11, data);

    // Unpack the incoming parcel into a string.
    String appInstanceId = returnParcel.readString();

    // Recycle the return parcel.
    returnParcel.recycle();

    // Return the string.
    return appInstanceId;
  }

  /**
   * Uses transaction 17. The three strings are read back in this exact order.
   */
  @Override
  public final List<ConditionalUserProperty> getConditionalUserProperties(
      String packageName, String appName, String conditionalUserPropertyKey) {
    // Create a parcel for the outgoing data.
    Parcel data = obtainParcel();

    // Write the three strings to the parcel.
    data.writeString(packageName);
    data.writeString(appName);
    data.writeString(conditionalUserPropertyKey);

    // Send transaction 17 with the outgoing parcel and wait for the reply.
    Parcel returnParcel = transactForResult(17, data);

    // Unpack the incoming parcel into a list.
    List<ConditionalUserProperty> conditionalUserPropertyList =
        returnParcel.createTypedArrayList(ConditionalUserProperty.CREATOR);

    // Recycle the return parcel.
    returnParcel.recycle();

    // Return the list.
    return conditionalUserPropertyList;
  }

  /**
   * Uses transaction 15. The flag goes through ParcelUtils.writeBoolean here, not writeInt as in
   * getUserProperties.
   */
  @Override
  public final List<UserPropertyParcel> getUserPropertiesFiltered(String packageName, String appName,
      String privilegeName, boolean getCachedCopyIfServiceAvailable) {
    // Create a parcel for the outgoing data.
    Parcel data = obtainParcel();

    // Write the three strings and the flag to the parcel.
    data.writeString(packageName);
    data.writeString(appName);
    data.writeString(privilegeName);
    ParcelUtils.writeBoolean(data, getCachedCopyIfServiceAvailable);

    // Send transaction 15 with the outgoing parcel and wait for the reply.
    Parcel returnParcel = transactForResult(15, data);

    // Unpack the incoming parcel into a list.
    List<UserPropertyParcel> userPropertyList =
        returnParcel.createTypedArrayList(UserPropertyParcel.CREATOR);

    // Recycle the return parcel.
    returnParcel.recycle();

    // Return the list.
    return userPropertyList;
  }

  /**
   * Uses transaction 14. Unlike transaction 7, the flag comes before the params, so the two
   * layouts are not interchangeable.
   */
  @Override
  public final List<UserPropertyParcel> getUserPropertiesForApp(String packageName, String appName,
      boolean getCachedCopyIfServiceAvailable, EventParams eventParams) {
    // Create a parcel for the outgoing data.
    Parcel data = obtainParcel();

    data.writeString(packageName);
    data.writeString(appName);
    ParcelUtils.writeBoolean(data, getCachedCopyIfServiceAvailable);
    ParcelUtils.writeParcelable(data, eventParams);

    // Send transaction 14 with the outgoing parcel and wait for the reply.
    Parcel returnParcel = transactForResult(14, data);

    // Unpack the incoming parcel into a list.
    List<UserPropertyParcel> userPropertyList =
        returnParcel.createTypedArrayList(UserPropertyParcel.CREATOR);

    // Recycle the return parcel.
    returnParcel.recycle();

    // Return the list.
    return userPropertyList;
  }

  /**
   * Transaction 6 sends only the params and reads no reply.
   */
  @Override
  public final void onDisconnect(EventParams eventParams) {
    // Create a parcel for the outgoing data.
    Parcel data = obtainParcel();

    ParcelUtils.writeParcelable(data, eventParams);

    // Send the parcel through the IBinder interface.
    transact(6, data);
  }

  /**
   * Transaction 18 sends only the params and reads no reply.
   */
  @Override
  public final void onAppBackground(EventParams eventParams) {
    // Create a parcel for the outgoing data.
    Parcel data = obtainParcel();

    ParcelUtils.writeParcelable(data, eventParams);

    // Send the parcel through the IBinder interface.
    transact(18, data);
  }

  /**
   * Transaction 4 sends only the params and reads no reply.
   */
  @Override
  public final void resetAnalyticsData(EventParams eventParams) {
    // Create a parcel for the outgoing data.
    Parcel data = obtainParcel();

    ParcelUtils.writeParcelable(data, eventParams);

    // Send the parcel through the IBinder interface.
    transact(4, data);
  }

  /**
   * Transaction 12 sends the property before the params.
   */
  @Override
  public final void setConditionalUserProperty(ConditionalUserProperty conditionalUserProperty, EventParams eventParams) {
    // Create a parcel for the outgoing data.
    Parcel data = obtainParcel();

    // Write conditional user property parcelable to parcel.
    ParcelUtils.writeParcelable(data, conditionalUserProperty);

    ParcelUtils.writeParcelable(data, eventParams);

    // Send the parcel through the IBinder interface.
    transact(12, data);
  }

  /**
   * Transaction 13 sends the property alone, with no params.
   */
  @Override
  public final void setConditionalUserPropertyEvent(ConditionalUserProperty conditionalUserProperty) {
    // Create a parcel for the outgoing data.
    Parcel data = obtainParcel();

    // Write conditional user property parcelable to parcel.
    ParcelUtils.writeParcelable(data, conditionalUserProperty);

    // Send the parcel through the IBinder interface.
    transact(13, data);
  }

  /**
   * Uses transaction 16. The two ids come first and the params last.
   */
  @Override
  public final List<ConditionalUserProperty> getConditionalUserPropertiesForApp(
      String appIdThatCalled, String appIdToLookUp, EventParams eventParams) {
    // Create a parcel for the outgoing data.
    Parcel data = obtainParcel();

    data.writeString(appIdThatCalled);
    data.writeString(appIdToLookUp);
    ParcelUtils.writeParcelable(data, eventParams);

    // Send transaction 16 with the outgoing parcel and wait for the reply.
    Parcel returnParcel = transactForResult(16, data);

    // Unpack the incoming parcel into a list.
    List<ConditionalUserProperty> conditionalUserPropertyList =
        returnParcel.createTypedArrayList(ConditionalUserProperty.CREATOR);

    // Recycle the return parcel.
    returnParcel.recycle();

    // Return the list.
    return conditionalUserPropertyList;
  }

  /**
   * Transaction 19 sends the bundle before the params.
   */
  @Override
  public final void setDefaultEventParameters(Bundle bundle, EventParams eventParams) {
    // Create a parcel for the outgoing data.
    Parcel data = obtainParcel();

    // Write the default event parameters to the outgoing parcel.
    ParcelUtils.writeParcelable(data, bundle);

    ParcelUtils.writeParcelable(data, eventParams);

    // Send the parcel through the IBinder interface.
    transact(19, data);
  }

  /**
   * Transaction 20 sends only the params and reads no reply.
   */
  @Override
  public final void resetData(EventParams eventParams) {
    // Create a parcel for the outgoing data.
    Parcel data = obtainParcel();

    ParcelUtils.writeParcelable(data, eventParams);

    // Send the parcel through the IBinder interface.
    transact(20, data);
  }
}
