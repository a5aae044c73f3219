/*
 * Draws a translucent dark layer over the whole screen with a cleared, yellow-dashed rectangle on
 * top, and publishes the rectangle's edges to the main activity's Settings. onDraw first computes
 * a default rectangle from the screen size given to the constructor. It then walks the RDC
 * adjustment entries in the home page info, which can shift the rectangle or scale its right and
 * bottom edges for a matching model and Android version. Any failure during that walk puts the
 * default rectangle back, and each step is also sent to NativeappLogs.
 */
package com.tornetia.mobilebanking;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.os.Build;
import android.util.Log;
import android.view.View;

/**
 * This is the custom View class for drawing the overlay layout.
 */
public class DrawView extends View {
    private Paint transparentPaint;
    private Canvas temp;
    private Bitmap bitmap;
    Paint clearPaint = new Paint();
    /**
     * Set only by the three-argument constructor; the one-argument constructor leaves both at 0.
     */
    int screenWidth = 0;
    int screenHeight = 0;
    /**
     * Last computed rectangle edges in pixels. Right and bottom are absolute coordinates, not
     * sizes.
     */
    float rectX = 0,rectY = 0,rectRight = 0,rectBottom = 0;
    private Paint borderPaint = new Paint();

    public DrawView(Context context, int screenWidth, int screenHeight) {
        super(context);
        this.screenWidth = screenWidth;
        this.screenHeight = screenHeight;
    }

    // Override the onDraw() Method
    @Override
    public void onDraw(Canvas canvas) {
        try {
            new NativeappLogs(this.getContext()).execute("Error", "DrawView Step1: Before drawing the overlay rectangle");
            // Get Mobile Information
            String model = Build.MODEL;
            String versionRelease = Build.VERSION.RELEASE;

            transparentPaint = new Paint();
            // setAlpha(99) replaces the 0xCC alpha, so the fill is black at alpha 99 of 255.
            transparentPaint.setColor(0xCC000000);
            transparentPaint.setAlpha(99);
            canvas.drawRect(0, 0, screenWidth, screenHeight, transparentPaint);


            clearPaint.setColor(Color.TRANSPARENT);
            clearPaint.setStrokeWidth(3);
            // SRC_OUT keeps the source only where the destination is absent, scaled by the source
            // alpha. The source here is fully transparent, so painting with this paint leaves the
            // rectangle's pixels transparent.
            clearPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_OUT));

            borderPaint.setColor(Color.YELLOW);
            borderPaint.setStrokeWidth(3);
            borderPaint.setStyle(Paint.Style.STROKE);
            // Dashes 20 pixels long with 10-pixel gaps.
            borderPaint.setPathEffect(new DashPathEffect(new float[]{20,10}, 0));

            double width = screenWidth, height = screenHeight;

            Log.v("Screen Width : ", String.valueOf(width));
            Log.v("Screen Height : ", String.valueOf(height));

            // Calculate rectangle height and width and position for different scenarios

            double rectWidth, rectHeight, top, left;

            // Portrait: the height is the screen height minus 90 and the width is 0.4117... of it,
            // centred horizontally with the top at 5. For example, 1080x1920 gives height 1830,
            // width about 753.5 and left about 163.2.
            if (height > width) {
                Log.v("s1 > s2 : ", "Yes");
                rectHeight =  (height-80-10);
                rectWidth = rectHeight * 0.4117647058823529;
                left = (width - rectWidth)/2;
                top = (5);
            }
            else {
                // Landscape: the width is the screen width minus 88, the height is 0.4117... of
                // it, and left is fixed at 45. For example, 1920x1080 gives width 1832, height
                // about 754.4 and top about 162.8. abs turns top positive when the rectangle is
                // taller than the screen.
                Log.v("s1 > s2 : ", "No");
                rectWidth = (width-80-8);
                rectHeight = rectWidth* 0.4117647058823529;
                top = ((height-rectHeight)/2);
                top = Math.abs(top);
                left = 45;
            }

            float defaultX = (float) left;
            float defaultY = (float) top;
            float defaultWidth = (float) rectWidth;
            float defaultHeight = (float) rectHeight;
            float defaultRight = defaultX + defaultWidth;
            float defaultBottom = defaultY + defaultHeight;

            new NativeappLogs(this.getContext()).execute("Error", " DrawView Step2: Normal Capture Default values Before customizations: drawViewX: " + defaultX + ", drawViewY: " + defaultY + ", drawViewWidth: " + defaultRight + ", drawViewHeight: " + defaultBottom);

            try {
                /*
                    This logic customizes the position and the size of the rectangle overlay layout for different mobiles
                    using the RDC overlay rectangle adjustments.
                 */
                int versionRel;
                // Only the major release number is used, so "12.1" gives 12 and "13" gives 13. A
                // non-numeric release throws into the catch and the default rectangle is kept.
                if (versionRelease.contains("."))
                {
                    String versionstr1 = versionRelease.substring(0, versionRelease.indexOf("."));
                    versionRel = Integer.parseInt(versionstr1);
                } else
                {
                    versionRel = Integer.parseInt(versionRelease);
                }

                //rectangle with default x y coordinates unless an entry below adjusts it
                rectX = defaultX;
                rectY = defaultY;
                rectRight = defaultRight;
                rectBottom = defaultBottom;

                // Entries are read in order. A matching model entry applies and stops the loop. A
                // Default entry applies without stopping, so a later Default or matching model
                // entry overwrites it.
                if(TORNETIAMainActivity.getInstance().homePageInfo.RDCOverlayRectangleAdjustments!=null){
                    for (Device device : TORNETIAMainActivity.getInstance().homePageInfo.RDCOverlayRectangleAdjustments.Device) {

                        String type = device.Type.replaceAll("\\s", "").toLowerCase();

                        // Every entry's values are parsed before its match is checked. One
                        // unparsable value in any entry, e.g. a percentage of "5.5", therefore
                        // throws and restores the default rectangle.
                        double originXOffset = Double.parseDouble(device.OriginXOffset);

                        double originYOffset = Double.parseDouble(device.OriginYOffset);

                        int widthOffsetPercentage = Integer.parseInt(device.WidthOffsetPercentage);

                        int heightOffsetPercentage = Integer.parseInt(device.HeightOffsetPercentage);

                        // Magnitudes with sign characters stripped, so "-5" gives 5. The signed
                        // value below picks the direction and this number the amount.
                        int widthOffsetPercentageNumbers = Integer.parseInt(device.WidthOffsetPercentage.replaceAll("[-+.^:,]", ""));

                        int heightOffsetPercentageNumbers = Integer.parseInt(device.HeightOffsetPercentage.replaceAll("[-+.^:,]", ""));

                        model = model.replaceAll("\\s", "").toLowerCase();

                        if (device.Model != null && device.OS != null) {

                            String deviceModel = device.Model;
                            deviceModel = deviceModel.replaceAll("\\s", "").toLowerCase();

                            String os = device.OS;

                            os = os.replaceAll("\\s", "");


                            // The entry's model must contain the device's model once both have
                            // lost spaces and case, e.g. an entry "ab 12 pro" matches a device
                            // "ab12".
                            if (type.equalsIgnoreCase("android") && deviceModel.contains(model)) {

                                int version1;

                                // An OS of "10+" becomes 10, and the device's major version must
                                // be at least that; an OS without "+" is parsed as it is.
                                if(os.contains("+"))
                                {
                                    os = os.replaceAll("[-+.^:,]","");
                                }

                                    version1 = Integer.parseInt(os);

                                if (versionRel >= version1) {
                                    rectX = (float) (left + originXOffset);
                                    rectY = (float) (top + originYOffset);
                                    rectRight = rectX + defaultWidth;
                                    rectBottom = rectY + defaultHeight;

                                    // The percentage scales the right edge coordinate, not the
                                    // width. With rectRight 800 and "-5", 800 * 5 / 100 = 40 is
                                    // subtracted, giving 760, and zero leaves the edge unchanged.
                                    if (widthOffsetPercentage < 0) {
                                        rectRight = rectRight - Math.round((rectRight * widthOffsetPercentageNumbers) / 100);
                                    } else if (widthOffsetPercentage > 0) {
                                        rectRight = rectRight + Math.round((rectRight * widthOffsetPercentageNumbers) / 100);
                                    }

                                    if (heightOffsetPercentage < 0) {
                                        rectBottom = rectBottom - Math.round((rectBottom * heightOffsetPercentageNumbers) / 100);
                                    } else if (heightOffsetPercentage > 0) {
                                        rectBottom = rectBottom + Math.round((rectBottom * heightOffsetPercentageNumbers) / 100);
                                    }

                                    break;
                                }

                            }
                        } else if (device.Default != null) {
                            // Entries without model details use the Default attribute to position the rectangle.
                            String defaultType = device.Default;
                            defaultType = defaultType.replaceAll("\\s", "").toLowerCase();

                            // Default entries move the origin only; the width and height
                            // percentages are ignored here.
                            if (type.equalsIgnoreCase("android") && defaultType.equalsIgnoreCase("yes")) {

                                rectX = (float) (left + originXOffset);
                                rectY = (float) (top + originYOffset);

                                rectRight = rectX + defaultWidth;
                                rectBottom = rectY + defaultHeight;
                            }
                        }
                    }
                }

            } catch (Exception ex) {
                Log.e("",ex.getMessage());
                new NativeappLogs(this.getContext()).execute("Error", "DrawView Step3: Exception in RDC layout Customization logic: " + ex.getMessage());
                //rectangle with default x y  coordinates
                rectX = defaultX;
                rectY = defaultY;
                rectRight = defaultRight;
                rectBottom = defaultBottom;
            }

            new NativeappLogs(this.getContext()).execute("Error", "DrawView Step4:Normal Capture: Final Values: drawViewX: " + rectX + ", drawViewY: " + rectY + ", drawViewWidth: " + rectRight + ", drawViewHeight: " + rectBottom);

            if(canvas!=null) {
                // Cleared first and outlined second, so the dashed border stays on top.
                canvas.drawRect(rectX, rectY, rectRight, rectBottom, clearPaint);
                canvas.drawRect(rectX, rectY, rectRight, rectBottom, borderPaint);
            }

            // The width and height setters receive the right and bottom edges, so readers get
            // coordinates, not sizes.
            TORNETIAMainActivity.Settings.drawViewX(rectX);
            TORNETIAMainActivity.Settings.drawViewY(rectY);
            TORNETIAMainActivity.Settings.drawViewWidth(rectRight);
            TORNETIAMainActivity.Settings.drawViewHeight(rectBottom);

            // These log the default rectangle, not the adjusted one.
            Log.v("Rect X: ", String.valueOf(left));
            Log.v("Rect Y: ", String.valueOf(top));
            Log.v("Rect Width: ", String.valueOf(defaultRight));
            Log.v("Rect Height: ", String.valueOf(defaultBottom));

            new NativeappLogs(this.getContext()).execute("Error", "DrawView Step5: After drawing the overlay rectangle");

        }
        catch(Exception ex){
            Log.e("",ex.getMessage());
            new NativeappLogs(this.getContext()).execute("Error", "DrawView Step6: Exception in OnDraw method: "+ ex.getMessage());
        }
    }

    /**
     * Leaves screenWidth and screenHeight at 0, so onDraw takes the landscape branch and computes
     * a width of -88.
     */
    public DrawView(Context context) {
        super(context);
    }
}
