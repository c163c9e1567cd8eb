package com.evronix.Snowfall.free;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;

/**
 * This encapsulates the snowfall settings,
 * the code for loading them from preferences
 * and the code for saving preset data.
 */
public class SnowfallSettings 
{
    /**
     * Most fields hold values already scaled by their setters, so a getter never returns the raw
     * preference value and set then get does not round-trip.
     */
    private String preset;
    private String snowflakeType; 
    private int flakeCount;
    private float opacity;
    private float flakeSize;
    private int physicsType;
    private float flakeSpeed;
    private String flakeColour;
    private int flakeAlpha; //up to 255
    private String sparkleType; 
    private float sparkleSpeed;
    private float sparkleIntensity;
    private String backgroundPatternType;
    private String backgroundColour;
    private String shadowColour;
    private int scrollType;
    private float scrollSpeed;
    private int refreshRate;
    private float sizeScale = 1f; //multiplies the sprite scale; nothing sets it
    
    public String getPreset() {
        return preset;
    }
    public void setPreset(String preset) {
        this.preset = preset;
    }
    public void setSnowflakeType(String snowflakeType) {
        this.snowflakeType = snowflakeType;
    }
    public String getSnowflakeType() {
        return snowflakeType;
    }
    public void setFlakeCount(int flakeCount) {
        // Stores one more than given, so 0 still yields one flake; the default 88 gives 89.
        this.flakeCount = flakeCount + 1;
    }
    public int getFlakeCount() {
        return flakeCount;
    }
    public void setOpacity(int opacity) {
        // Percent to fraction: 25 gives 0.25.
        this.opacity = opacity * 0.01f;
    }
    public float getOpacity() {
        return opacity;
    }
    public void setFlakeSize(int flakeSize) {
        // Offset by 20 before scaling, so 0 gives 0.2 and the default 75 gives 0.95.
        this.flakeSize = 0.01f * (flakeSize + 20);
    }
    public float getFlakeSize() {
        return flakeSize;
    }
    public void setPhysicsType(String physicsType) {
        // Integer.valueOf throws NumberFormatException for null or non-numeric text; setScrollType
        // behaves the same.
        this.physicsType = Integer.valueOf(physicsType);
    }
    public int getPhysicsType() {
        return physicsType;
    }
    public void setFlakeSpeed(int flakeSpeed) {
        // The default 100 gives 2.0.
        this.flakeSpeed = flakeSpeed * 0.02f;
    }
    public float getFlakeSpeed() {
        return flakeSpeed;
    }
    public void setFlakeColour(int flakeColour) {
        // Kept as the decimal text of the colour int, so -198657 becomes "-198657".
        this.flakeColour = String.valueOf(flakeColour);
    }
    public String getFlakeColour() {
        return flakeColour;
    }
    public void setFlakeAlpha(int flakeAlpha) {
        //scale the percentage preference to an alpha value
        this.flakeAlpha = (int)((flakeAlpha + 1.0f) * 2.55f);
    }
    public int getFlakeAlpha() {
        return flakeAlpha;
    }
    public void setSparkleType(String sparkleType) {
        this.sparkleType = sparkleType;
    }
    public String getSparkleType() {
        return sparkleType;
    }
    public void setSparkleSpeed(float sparkleSpeed) {
        // Squaring the fraction makes low settings change less: 50 gives 0.25, the default 75
        // gives 0.5625.
        this.sparkleSpeed =  (float)Math.pow(0.01d * sparkleSpeed, 2.0d);
    }
    public float getSparkleSpeed() {
        return sparkleSpeed;
    }
    public void setSparkleIntensity(int sparkleIntensity) {
        this.sparkleIntensity = 0.01f * sparkleIntensity;
    }
    public float getSparkleIntensity() {
        return sparkleIntensity;
    }
    public void setBackgroundPatternType(String backgroundPatternType) {
        this.backgroundPatternType = backgroundPatternType;
    }
    public String getBackgroundPatternType() {
        return backgroundPatternType;
    }
    public void setBackgroundColour(int backgroundColour) {
        this.backgroundColour = String.valueOf(backgroundColour);
    }
    public String getBackgroundColour() {
        return backgroundColour;
    }
    public void setShadowColour(String shadowColour) {
        this.shadowColour = shadowColour;
    }
    public String getShadowColour() {
        return shadowColour;
    }
    public void setScrollType(String scrollType) {
        this.scrollType = Integer.valueOf(scrollType);
    }
    public int getScrollType() {
        return scrollType;
    }
    public void setScrollSpeed(int scrollSpeed) {
        // 75 gives 36.0 and 100 gives 48.0.
        this.scrollSpeed = 0.01f * scrollSpeed * 48f;
    }
    public float getScrollSpeed() {
        return scrollSpeed;
    }
    public void setRefreshRate(int refreshRate) {
        //a rate of 0 falls back to 59; the stored value is
        //the frame delay in milliseconds
        if (refreshRate == 0) {
            // loadPreferences passes the preference plus one, so this branch runs from there only
            // for a stored -1.
            refreshRate = 59;
        }
        // Integer division: 60 gives 16 ms, and any rate above 1000 gives 0.
        this.refreshRate = 1000/refreshRate;
    }
    public int getRefreshRate() {
        return refreshRate;
    }
    public float getSizeScale() {
        return sizeScale;
    }
    
    /**
     * Every value goes through its setter, so the scaling above applies here. The refresh
     * preference is passed plus one, so the default 59 becomes 60 and a 16 ms delay. Opacity is
     * always 0.25 and is not read from preferences.
     */
    public void loadPreferences(SharedPreferences preferences) 
    {
        //if the int-based colour preferences have not been set yet,
        //copy them over from the older string-based ones
        if (!preferences.contains("flakesColourPref3Int")) {
            SharedPreferences.Editor editor = preferences.edit();
            // Integer.valueOf throws NumberFormatException if an old string value is not numeric,
            // and nothing here catches it.
            editor.putInt("backgroundColourPref3Int", 
                    Integer.valueOf(preferences.getString("backgroundColourPref3", 
                    "-16514817")));
            editor.putInt("flakesColourPref3Int", 
                    Integer.valueOf(preferences.getString("flakesColourPref3", 
                    "-262164")));
            // commit writes synchronously, so the reads below already see the copied ints.
            editor.commit();
        }
        setPreset(preferences.getString("presetPref", "1"));
        
        //set the background landscape
        setBackgroundPatternType(preferences.getString("backgroundPatternTypePref", "4"));
        // Must follow the setter above, which fills backgroundPatternType; the value "0" is
        // replaced by "12".
        if (backgroundPatternType.equals("0"))
        {
            backgroundPatternType = "12";
        }
        
        //set background colour
        setBackgroundColour(preferences.getInt("backgroundColourPref3Int", -11992877));
        
        //set shadowColour
        setShadowColour(String.valueOf(Color.BLACK));
        
        //set snowflake image
        setSnowflakeType(preferences.getString("snowflakesTypePref", "1"));
                
        //set flakes colour
        setFlakeColour(preferences.getInt("flakesColourPref3Int", -198657));
        
        //set flake alpha
        setFlakeAlpha(preferences.getInt("flakesAlphaPref", 80));
        
        //set flake amount
        setFlakeCount(preferences.getInt("amountOfFlakesPref", 88));
        
        //set flake size
        setFlakeSize(preferences.getInt("sizeOfFlakesPref", 75));
        
        //set flake movement type
        setPhysicsType(preferences.getString("physicsTypePref", "1"));
        
        //set flake speed
        setFlakeSpeed(preferences.getInt("speedOfFlakesPref", 100));
        
        //set sparkles type
        setSparkleType(preferences.getString("sparkleTypePref", "0"));
        
        //set sparkles speed
        setSparkleSpeed(preferences.getInt("sparkleSpeedPref", 75));
        
        //set sparkles intensity
        setSparkleIntensity(preferences.getInt("sparkleIntensityPref", 75));
        
        //set scroll direction
        setScrollType(preferences.getString("scrollTypePref", "1"));
        
        //set scroll speed
        setScrollSpeed(preferences.getInt("scrollSpeedPref", 75));
        
        //set refresh rate
        setRefreshRate(preferences.getInt("otherRefreshRatePref", 59) + 1);
        
        //set opacity value
        setOpacity(25);
    }
    
    /**
     * Serializes the given preset data to a private
     * file named after the preset.
     * @param data
     *      The object to encapsulate the data.
     * @param context
     *      The context to store the file in.
     * @return
     *      True on success.
     */
    public boolean save(PresetData data, Context context)
    {
        // Stays false unless writeObject and close return normally; every caught failure leaves it
        // false.
        boolean result = false;
        
        // MODE_PRIVATE replaces any existing file with the preset's name. A name containing a path
        // separator makes openFileOutput throw IllegalArgumentException, which is not caught here.
        try 
        {
            //open the file for writing
            FileOutputStream fileOut = 
                context.openFileOutput(data.getPresetName(), 
                    Context.MODE_PRIVATE);
                    
            // If PresetData or anything it holds is not Serializable, writeObject throws
            // NotSerializableException, an IOException, and save returns false.
            try
            {
                //create a serializer to fill the file
                ObjectOutputStream objOut = 
                    new ObjectOutputStream(fileOut);
                
                //write the data object
                objOut.writeObject(data);
                
                //closing flushes the serializer into the file
                objOut.close();
                
                result = true;
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                try {
                    fileOut.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        
        return result;
    }
}
