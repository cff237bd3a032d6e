/*
 * Static helpers shared across the app: timestamp strings reparsed into display forms, distance
 * and rounding math, text spans and drawable tinting, Glide image loading, saving bitmaps to
 * storage and Base64 encoding, and small string formatters for addresses, QR order numbers and
 * phone masks. The class holds no state. The profile-driven date helpers read the stored user
 * profile through SharedPreferencesManager on every call, and its use_tz flag decides which input
 * pattern they parse. Those helpers log any exception, including a missing profile, and return
 * null instead of throwing.
 */
package route.genie.navigator;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Environment;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.format.Time;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.util.Base64;
import android.util.Log;
import android.util.Patterns;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;

import androidx.core.graphics.drawable.RoundedBitmapDrawable;
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.BitmapImageViewTarget;

import io.reactivex.Observable;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import pl.bclogic.pulsator4droid.library.PulsatorLayout;

import route.genie.navigator.Model.Order.Order;
import route.genie.navigator.Singleton.SharedPreferencesManager;

public class AppHelper {

    /**
     * Fractional seconds cut to three digits by toMillis, plus a zone name; used instead of the
     * caller's pattern whenever the user profile's use_tz flag is set.
     */
    private static final String TIME_ZONE_FORMAT = "yyyy-MM-dd'T'HH:mm:ss.SSSzzz";

    /**
     * Keeps only the first three fractional digits, so the SSS field of TIME_ZONE_FORMAT can parse
     * server times with finer precision: ':45.1234567+' becomes ':45.123+'. The regex needs four
     * or more digits after the dot, so shorter fractions pass unchanged, and only the first match
     * is changed.
     */
    private static String toMillis(String time) {
        return time.replaceFirst("(\\.\\d{3})\\d+", "$1");
    }

    /**
     * No active network gives false; a network that is still connecting already counts as true, so
     * traffic may not pass yet.
     */
    public static boolean checkInternet(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = connectivityManager.getActiveNetworkInfo();
        return (activeNetwork != null && activeNetwork.isConnectedOrConnecting());
    }

    /**
     * Scales by 100 and uses Math.rint, which sends exact halves to the even neighbour: 3.14159
     * gives 3.14, while 0.125 scales to exactly 12.5, rounds to 12 and gives 0.12. doubleRound
     * below keeps one decimal instead.
     */
    public static double DoubleRound(double chislo) {
        return Math.rint(chislo * 100.0) / 100.0;
    }

    /**
     * This function check if user is in location that system already set up.
     *
     * @param order_coords_lat  order latitude
     * @param order_coords_lng  order longitude
     * @param bike_coords_lat   current latitude
     * @param bike_coords_lng   current longitude
     * @param user_radius_click distance for validation
     * @return return true if current location is into location(order_coord) with current distance
     */
    public static boolean isInLocation(double order_coords_lat, double order_coords_lng, double bike_coords_lat,
                                       double bike_coords_lng, double user_radius_click) {
        // Location.distanceBetween writes the distance in meters into the first slot of this
        // array.
        float[] distance = new float[1];
        Location.distanceBetween(bike_coords_lat, bike_coords_lng, order_coords_lat, order_coords_lng, distance);
        float distanceInMeters = distance[0];
        // The radius is taken in kilometers and compared strictly: a point 450 m away gives 0.45
        // km, which passes with a radius of 0.5 but fails with 0.45.
        float distance_in_km = distanceInMeters / 1000.0f;
        Log.w("APP_Order_point", order_coords_lat + " " + order_coords_lng);
        Log.w("APP_Distance_Function", distance_in_km + " km");
        // km
        return distance_in_km < user_radius_click;
    }

    public static String get12hTime(String dateOrder) {
        String time = "";
        try {
            // With use_tz the input is a zoned timestamp trimmed by toMillis; otherwise it is
            // 'MM/dd/yyyy kk:mm', where kk counts hours 1 to 24. Both branches output US 12-hour
            // text, so 14:05 becomes '2:05 PM'.
            if (SharedPreferencesManager.getInstance().getUserProfile().isUse_tz()) {
                Date dt = new SimpleDateFormat(TIME_ZONE_FORMAT, Locale.US).parse(toMillis(dateOrder));
                SimpleDateFormat sdf = new SimpleDateFormat("h:mm a", Locale.US);
                time = sdf.format(dt);
            } else {
                Date dt = new SimpleDateFormat("MM/dd/yyyy kk:mm", Locale.US).parse(dateOrder);
                SimpleDateFormat sdf = new SimpleDateFormat("h:mm a", Locale.US);
                time = sdf.format(dt);
            }

        } catch (Exception e) {
            // Any exception, a parse failure or a missing profile alike, yields null instead of
            // text.
            e.printStackTrace();
            return null;
        }
        return time;
    }

    /**
     * Reduces a timestamp to 'MM-dd-yyyy'. The non-zoned formatter has no explicit locale, so the
     * device default applies, and the same formatter object writes the output after applyPattern.
     */
    public static String getDate(String ddTime) {
        try {
            SimpleDateFormat sdf;
            if (SharedPreferencesManager.getInstance().getUserProfile().isUse_tz()) {
                sdf = new SimpleDateFormat(TIME_ZONE_FORMAT, Locale.US);
                ddTime = toMillis(ddTime);
            } else {
                sdf = new SimpleDateFormat("MM/dd/yyyy hh:mm");
            }
            Date dt = sdf.parse(ddTime);
            sdf.applyPattern("MM-dd-yyyy");
            return sdf.format(dt);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Same steps and same result as getDate(String) for the same input.
     */
    public static String getDateOrder(String ddTime) {
        try {
            SimpleDateFormat sdf;
            if (SharedPreferencesManager.getInstance().getUserProfile().isUse_tz()) {
                sdf = new SimpleDateFormat(TIME_ZONE_FORMAT, Locale.US);
                ddTime = toMillis(ddTime);
            } else {
                sdf = new SimpleDateFormat("MM/dd/yyyy hh:mm");
            }
            Date dt = sdf.parse(ddTime);
            sdf.applyPattern("MM-dd-yyyy");
            return sdf.format(dt);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }

    }

    /**
     * Output is 'hh:mm', two-digit 12-hour time with no AM/PM marker, so 2:05 in the morning and
     * 2:05 in the afternoon both print '02:05'.
     */
    public static String getTime(String ddTime) {
        try {
            SimpleDateFormat sdf;
            if (SharedPreferencesManager.getInstance().getUserProfile().isUse_tz()) {
                sdf = new SimpleDateFormat(TIME_ZONE_FORMAT, Locale.US);
                ddTime = toMillis(ddTime);
            } else {
                sdf = new SimpleDateFormat("MM/dd/yyyy hh:mm");
            }
            Date dt = sdf.parse(ddTime);
            sdf.applyPattern("hh:mm");
            return sdf.format(dt);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }

    }

    /**
     * Keeps only month and day as 'MM/dd', dropping the year.
     */
    public static String getDayMonth(String ddTime) {
        try {
            SimpleDateFormat sdf;
            if (SharedPreferencesManager.getInstance().getUserProfile().isUse_tz()) {
                sdf = new SimpleDateFormat(TIME_ZONE_FORMAT, Locale.US);
                ddTime = toMillis(ddTime);
            } else {
                sdf = new SimpleDateFormat("MM/dd/yyyy hh:mm");
            }
            Date dt = sdf.parse(ddTime);
            sdf.applyPattern("MM/dd");
            return sdf.format(dt);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }

    }

    /**
     * pattern_from is used only when use_tz is off; in zoned mode the input must match
     * TIME_ZONE_FORMAT whatever the caller passes. pattern_to is applied in both modes to the
     * formatter that parsed the input.
     */
    public static String getDateTime(String ddTime, String pattern_from, String pattern_to) {
        try {
            SimpleDateFormat sdf;
            if (SharedPreferencesManager.getInstance().getUserProfile().isUse_tz()) {
                sdf = new SimpleDateFormat(TIME_ZONE_FORMAT, Locale.US);
                ddTime = toMillis(ddTime);
            } else {
                sdf = new SimpleDateFormat(pattern_from);
            }
            Date dt = sdf.parse(ddTime);
            sdf.applyPattern(pattern_to);
            return sdf.format(dt);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }

    }

    /**
     * 'EEEE' gives the full weekday name. The zoned branch formats with Locale.US, the other with
     * the device locale, so the name's language can differ between modes.
     */
    public static String getDayOfWeek(String strTime) {
        try {
            SimpleDateFormat sdf;
            if (SharedPreferencesManager.getInstance().getUserProfile().isUse_tz()) {
                sdf = new SimpleDateFormat(TIME_ZONE_FORMAT, Locale.US);
                strTime = toMillis(strTime);
            } else {
                sdf = new SimpleDateFormat("MM/dd/yyyy hh:mm");
            }
            Date dt = sdf.parse(strTime);
            sdf.applyPattern("EEEE");
            return sdf.format(dt);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }

    }

    /**
     * Formats with the default locale; any exception, such as an invalid pattern, is printed and
     * null is returned.
     */
    public static String getDateFormat(Date date, String format) {
        String time = null;
        try {
            SimpleDateFormat sdf = new SimpleDateFormat(format);
            time = sdf.format(date);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return time;
    }

    /**
     * Ignores use_tz, unlike the single-argument helpers, and lets a ParseException reach the
     * caller.
     */
    public static Date getDate(String sDate, String format) throws ParseException {
        SimpleDateFormat sdf = new SimpleDateFormat(format);
        return sdf.parse(sDate);
    }

    /**
     * Parses once, then formats the same Date with single-field patterns and reads each back as an
     * int, giving {year, month, day}; the month counts from 1 because 'MM' prints the calendar
     * month.
     */
    public static int[] getDetailDate(String sDate, String format) throws ParseException {
        int day, month, year;
        int[] intDate = {0, 0, 0};
        SimpleDateFormat sdf = new SimpleDateFormat(format);
        Date date = sdf.parse(sDate);
        sdf.applyPattern("yyyy");
        year = Integer.parseInt(sdf.format(date));
        sdf.applyPattern("MM");
        month = Integer.parseInt(sdf.format(date));
        sdf.applyPattern("dd");
        day = Integer.parseInt(sdf.format(date));
        intDate[0] = year;
        intDate[1] = month;
        intDate[2] = day;
        return intDate;
    }

    /**
     * Returns {hour of day 0 to 23, minute}: with format 'h:mm a', '7:05 PM' gives {19, 5}. Parse
     * errors propagate.
     */
    public static int[] getDetailTime(String sTime, String format) throws ParseException {
        int[] intTime = {0, 0};
        SimpleDateFormat sdf = new SimpleDateFormat(format);
        Date date = sdf.parse(sTime);
        sdf.applyPattern("HH");
        intTime[0] = Integer.parseInt(sdf.format(date));
        sdf.applyPattern("mm");
        intTime[1] = Integer.parseInt(sdf.format(date));
        return intTime;
    }

    /**
     * Cuts at the last comma twice, dropping the last two comma-separated segments: 'A, B, C, D'
     * becomes 'A, B', 'A, B' becomes 'A', and text without commas is returned unchanged.
     */
    public static String getAddress(String adres) {
        int indexx;
        indexx = adres.lastIndexOf(",");
        if (indexx >= 0) {
            adres = adres.substring(0, indexx);
        }
        indexx = adres.lastIndexOf(",");
        if (indexx >= 0) {
            adres = adres.substring(0, indexx);
        }
        return adres;
    }

    public static void playChatRingtone(Context context) {
        // The player is created before the chain runs; start happens on subscription, and delay
        // moves the stop two seconds later onto RxJava's computation scheduler. The subscription
        // is not kept, so this playback cannot be cancelled.
        Observable.just(MediaPlayer.create(context, R.raw.chat))
                .map(mp -> {
                    mp.start();
                    return mp;
                })
                .delay(2, TimeUnit.SECONDS)
                .subscribe(MediaPlayer::stop, Throwable::printStackTrace);

    }

    public static Spanned getHtmlText(String lb) {
        return Html.fromHtml(lb);
    }

    public static void setImage(Context context, ImageView imageView, String linkToImage) {
        Glide.with(context).
                asBitmap().
                load(linkToImage).
                into(new BitmapImageViewTarget(imageView) {
                    // Overriding setResource replaces Glide's plain bitmap with a
                    // RoundedBitmapDrawable set to circular, so the loaded image shows clipped to
                    // a circle.
                    @Override
                    protected void setResource(Bitmap resource) {
                        RoundedBitmapDrawable circularBitmapDrawable =
                                RoundedBitmapDrawableFactory.create(context.getResources(), resource);
                        circularBitmapDrawable.setCircular(true);
                        imageView.setImageDrawable(circularBitmapDrawable);
                    }
                });
    }

    /**
     * Same loading path without rounding; Glide sets the bitmap on the view directly.
     */
    public static void setImageSimple(Context context, ImageView imageView, String linkToImage) {
        Glide.with(context).
                asBitmap().
                load(linkToImage).
                into(imageView);
    }

    /**
     * Colors the whole text; with SPAN_EXCLUSIVE_EXCLUSIVE, characters later inserted at either
     * end stay uncolored.
     */
    public static Spannable setDifferentColor(int _color, String _text) {
        Spannable WordToSpan = new SpannableString(_text);
        WordToSpan.setSpan(new ForegroundColorSpan(_color), 0, _text.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return WordToSpan;
    }

    /**
     * Mutates and returns the same Spannable; prop multiplies the current size, so 1.5 draws the
     * text at 150 percent.
     */
    public static Spannable setDifferentTextSize(Spannable _text, float prop) {
        _text.setSpan(new RelativeSizeSpan(prop), 0, _text.length(), 0);
        return _text;
    }

    /**
     * Order is red, green, blue, alpha, each scaled to 0..1: 0xFF808080 gives about {0.502, 0.502,
     * 0.502, 1.0}.
     */
    public static float[] getFloatArrayFromARGB(int colorValue) {
        return new float[]{
                Color.red(colorValue) / 255f,
                Color.green(colorValue) / 255f,
                Color.blue(colorValue) / 255f,
                Color.alpha(colorValue) / 255f
        };
    }

    /**
     * Joins the ORDER signature prefix and the order id with an underscore.
     */
    public static String createFileNameSignatureForOrder(Order order) {
        return AppConstants.SignatureName.ORDER.getValue() + "_" + order.getId();
    }


    /**
     * Names the file from the current local time plus an optional suffix and writes the bitmap
     * there as PNG.
     */
    public static File obtainBitmap(final Context context, Bitmap bitmap, String folder, String file_name) {
        StringBuilder fileName = new StringBuilder();
        // A null or empty name adds no suffix; any other name is joined with a leading underscore.
        if (file_name == null) {
            fileName.append("");
        } else {
            if (!file_name.equals("")){
                fileName.append("_");
            }
            fileName.append(file_name);
        }

        File dir = null;
        // android.text.format.Time counts months from 0, hence month + 1; no field is zero-padded,
        // giving names shaped like Y_M_D_h_m_s_name.png.
        Time now = new Time();
        now.setToNow();
        try {
            String path;
            // From Android Q the app's private files directory is used, before it the external
            // storage root. folder is appended as plain text, so it must begin with a path
            // separator.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                path = context.getFilesDir() + folder;
            } else {
                path = Environment.getExternalStorageDirectory().toString() + folder;
            }
            File dirs = new File(path);
            dirs.mkdirs();
            dir = new File(path,
                    now.year + "_" + (now.month + 1) + "_" +
                            now.monthDay + "_" + now.hour +
                            "_" + now.minute + "_" + now.second + fileName + ".png");
            Log.w("APP_FILE", dir.getAbsolutePath());
            // Write exceptions are printed and the File is still returned; null comes back only if
            // the failure happens before the File is built.
            OutputStream fOut = new FileOutputStream(dir);
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, fOut);
            fOut.flush();
            fOut.close();
        } catch (SecurityException se) {
            se.printStackTrace();
        } catch (Exception exc) {
            exc.printStackTrace();
        }
        return dir;
    }

    /**
     * Writes JPEG at quality 50 to the path from createFile; write exceptions are printed and the
     * File is returned regardless, while exceptions inside createFile are not caught here.
     */
    public static File obtainBitmapToJPEG(final Context context, Bitmap bitmap, String folder, String file_name_with_randim_number) {
        File dir = createFile(context, folder, file_name_with_randim_number);
        try {
            OutputStream fOut = new FileOutputStream(dir);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 50, fOut);
            fOut.flush();
            fOut.close();
        } catch (SecurityException se) {
            se.printStackTrace();
        } catch (Exception exc) {
            exc.printStackTrace();
        }
        return dir;
    }

    /**
     * Creates only the directories and returns a File for the name plus '.jpeg'; the file itself
     * appears when a stream is opened on it. The storage root is chosen as in obtainBitmap.
     */
    public static File createFile(final Context context, String folder, String file_name_with_randim_number) {
        File dir;
        String path;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            path = context.getFilesDir() + folder;
        } else {
            path = Environment.getExternalStorageDirectory().toString() + folder;
        }
        File dirs = new File(path);
        dirs.mkdirs();
        dir = new File(path,
                file_name_with_randim_number +
                        ".jpeg");
        Log.w("APP_FILE", dir.getAbsolutePath());
        return dir;
    }

    /**
     * Bitmap.compress ignores the quality value for lossless PNG; Base64.DEFAULT wraps the encoded
     * text with line breaks.
     */
    public static String convertToBase64(Bitmap bitmap) {
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, byteArrayOutputStream);
        byte[] byteArray = byteArrayOutputStream.toByteArray();
        return Base64.encodeToString(byteArray, Base64.DEFAULT);
    }

    /**
     * Adds a data URI header so a Base64 string from convertToBase64 can be used as an inline PNG.
     */
    public static String prepareBase64(String base64) {
        return "data:image/png;base64," + base64;
    }

    /**
     * Requires a non-null string; empty gives false, otherwise the platform email pattern must
     * match the whole text.
     */
    public static boolean checkEmail(String email) {
        return !email.isEmpty() && Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    public static void imageIconColor(ImageView imageView, int color) {
        if (null != imageView) {
            Drawable drawable = imageView.getDrawable();
            if (null != drawable) {
                // mutate gives this drawable its own state so the tint does not reach other users
                // of the same resource; SRC_ATOP paints the color only over opaque pixels, keeping
                // the icon's shape.
                drawable.mutate();
                drawable.setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
            }
        }
    }

    /**
     * Same tinting as imageIconColor for a bare drawable; null passes through and is returned.
     */
    public static Drawable drawableIconColor(Drawable drawable, int color) {
        if (null != drawable) {
            drawable.mutate();
            drawable.setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
        }
        return drawable;
    }

    /**
     * Returns a centered pulse view that is already running, with three pulses per 2000 ms cycle,
     * so the caller only has to add it to a layout.
     */
    public static View getPulsar(Context context, int color) {
        PulsatorLayout pulsator = new PulsatorLayout(context);
        pulsator.setGravity(Gravity.CENTER);
        pulsator.setColor(color);
        pulsator.setCount(3);
        pulsator.setDuration(2000);
        // linear interpolator
        pulsator.setInterpolator(0);
        pulsator.start();
        return pulsator;
    }

    /**
     * Hashes the string's bytes in the platform default charset and returns the digest as
     * lowercase hex.
     */
    public static String md5Coder(String outLine) {
        byte hash[];
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            digest.reset();
            byte[] byteSource = outLine.getBytes();
            digest.update(byteSource);
            hash = digest.digest();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            hash = new byte[0];
        }

        // Signum 1 reads the digest as unsigned; toString(16) drops leading zeros, so the loop
        // pads back to 32 characters, restoring for example the leading 0 of a first byte 0x0A.
        BigInteger bigInt = new BigInteger(1, hash);
        String hashText = bigInt.toString(16);
        while (hashText.length() < 32) {
            hashText = "0" + hashText;
        }
        return hashText;
    }

    /**
     * With 'RAM' present, returns the seven characters after its first occurrence, so
     * 'XRAM1234567Z' gives '1234567'; fewer than seven such characters make substring throw.
     * Otherwise returns the last seven characters, or the whole text when it is shorter.
     */
    public static String parsingQRCode(String order_num) {
        StringBuilder result = new StringBuilder();
        if (order_num.contains("RAM")) {
            int pos = order_num.indexOf("RAM") + 3;
            result.append(order_num.substring(pos, pos + 7));
        } else {
            char[] chars = order_num.toCharArray();
            if (chars.length >= 7) {
                int end = chars.length - 1;
                // Collects up to seven characters from the end backwards; reverse then restores
                // their order, so 'AB1234567' gives '1234567'.
                for (int i = end, counter = 0; i >= 0 && counter < 7; i--, counter++) {
                    result.append(chars[i]);
                }
                result = result.reverse();
            } else {
                result.append(order_num);
            }
        }
        Log.w("APP_QR", result.toString());
        return result.toString();
    }

    /**
     * Formats the current time in the device zone and locale with the caller's pattern.
     */
    public static String getCurrentDateTime(String format) {
        Date c = Calendar.getInstance().getTime();
        SimpleDateFormat df = new SimpleDateFormat(format);
        return df.format(c);
    }

    /**
     * Appointment orders show the suggested PU time and the scheduled appointment on two lines;
     * other orders show the localized pu_time label with the initial time, plus an appointment
     * line only when a scheduled time is non-empty. Every time passes through get12hTime, so it
     * follows the use_tz setting.
     */
    public static String getPUTime(Context context, Order order) {
        String pu_time;
        if (order.isUse_appointment()) {
            pu_time = "Suggested PU Time: " + AppHelper.get12hTime(order.getPerfect_pu_time());
            pu_time += "\nScheduled Appt. Time: " + AppHelper.get12hTime(order.getAppointment_time());
        } else {
            pu_time = context.getResources().getText(R.string.pu_time) + " " + AppHelper.get12hTime(order.getInitial_time());
            if ((order.getScheduled_appointment_time() != null) && (!order.getScheduled_appointment_time().isEmpty())) {
                pu_time += "\nAppt. Time: " + AppHelper.get12hTime(order.getScheduled_appointment_time());
            }
        }
        return pu_time;
    }


    /**
     * Keeps one decimal with Math.rint; metersToMiles relies on it.
     */
    public static double doubleRound(double chislo) {
        return Math.rint(chislo * 10.0) / 10.0;
    }

    /**
     * Divides by 1609 meters per mile and keeps one decimal: 5000 m gives 3.1075, rounded to 3.1.
     */
    public static double metersToMiles(double meters) {
        return doubleRound(meters / 1609);
    }

    /**
     * Pads 0 to 9 with a leading zero for clock display, so 5 gives '05'; 10 and above, and
     * negatives such as -3, come back as plain numbers.
     */
    public static String toMinutes(int minutes) {
        if (minutes >= 10 || minutes < 0) {
            return String.valueOf(minutes);
        } else {
            return "0" + minutes;
        }
    }

    /**
     * Inclusive of both ends, stepping one calendar day: three consecutive days give three Dates,
     * each keeping the first date's time of day, and an empty list when dateOne is after dateTwo.
     * Parsing uses the default locale and zone.
     */
    public static List<Date> getArrayOfDatesBetweenTwoDates(String dateOne, String dateTwo, String format) {
        List<Date> array = new ArrayList<>();
        DateFormat format_date = new SimpleDateFormat(format);
        Date date1 = null;
        Date date2 = null;

        try {
            date1 = format_date.parse(dateOne);
            date2 = format_date.parse(dateTwo);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        Calendar cal1 = Calendar.getInstance();
        cal1.setTime(date1);

        Calendar cal2 = Calendar.getInstance();
        cal2.setTime(date2);
        while (!cal1.after(cal2)) {
            array.add(cal1.getTime());
            cal1.add(Calendar.DATE, 1);
        }
        return array;
    }

    // hour and minute of the given time, or of now if it is missing or unparsable
    public static int[] getSelectTime(String sTime) {
        int[] intTime = {0, 0};
        if (sTime != null && !sTime.isEmpty()) {
            try {
                // getDetailTime returns a new array, which replaces the zero-filled default.
                intTime = AppHelper.getDetailTime(sTime, "HH:mm");
            } catch (ParseException e) {
                e.printStackTrace();
                Calendar calendar = Calendar.getInstance();
                intTime[0] = calendar.get(Calendar.HOUR_OF_DAY);
                intTime[1] = calendar.get(Calendar.MINUTE);
            }
        } else {
            Calendar calendar = Calendar.getInstance();
            intTime[0] = calendar.get(Calendar.HOUR_OF_DAY);
            intTime[1] = calendar.get(Calendar.MINUTE);
        }
        return intTime;
    }


    /**
     * This function apply mask to phone if phone have correct length(10 or more)
     *
     * @param phone phone without filter
     * @return return filtered phone
     */
    public static String addMaskToPhone(String phone) {

        StringBuilder result = new StringBuilder();

        // Under ten characters the text is returned as it is.
        if (phone.length() < 10) {
            result = new StringBuilder(phone);
        }
        // Ten characters become '(AAA) BBB-CCCC': '0123456789' gives '(012) 345-6789'.
        if (phone.length() == 10) {
            char[] strings = phone.toCharArray();
            int counter = 0;
            for (Character c : strings) {
                if (counter == 0) {
                    result.append("(");
                }
                result.append(c);
                if (counter == 2) {
                    result.append(") ");
                }
                if (counter == 5) {
                    result.append("-");
                }
                counter++;
            }
        }
        // Longer input keeps the first two characters as a prefix: '12345678901' gives '12 (345)
        // 678-901', and any characters past the eleventh follow the last group.
        if (phone.length() > 10) {
            char[] strings = phone.toCharArray();
            int counter = 0;
            for (Character c : strings) {
                if (counter == 2) {
                    result.append(" (");
                }
                result.append(c);
                if (counter == 4) {
                    result.append(") ");
                }
                if (counter == 7) {
                    result.append("-");
                }
                counter++;
            }
        }
        return result.toString();
    }
}
