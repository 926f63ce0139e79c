/*
 * Defines twelve int constants, one per month name, as 32-bit hex literals. They are compile-time
 * constants, so code that uses them has the values inlined and must be recompiled if one changes.
 */
package cn.melnotec.app.entiy;

public class AprilColor {
    public  static final int JanuaryColor = 0xFF72ABFA;
    public  static final int  FeburarycColor = 0xFFFE9F07;
    public  static final int  MarchColor = 0xFFB775FB;
    public  static final int  AprilColor = 0xFFFE7C7C;
    public  static final int  MayColor = 0xFF989FFB;
    public  static final int  JuneColor = 0xFFF7A288;
    public  static final int  JulyColor = 0xFF56C747;
    public  static final int  AugustColor = 0xFFF8839E;
    public  static final int  SeptemblerColor = 0xFFFED627;
    public  static final int  October = 0xFF8AD8F9;
    public  static final int  NovemberColor = 0xFFAAD178;
    public  static final int  December = 0xFFA78EFB;
}
