/*
 * Turns the device's pixel size into a set of layout measures in pixels. The constructor stores a
 * scale factor and a context, then reads the display metrics, and every read ends in
 * computeLayout, which fills all size fields except extraSize from one base unit. setSize lays out
 * again for any logical size, but the base unit always comes from the real screen size. A width or
 * height under 100 sends computeLayout back to the real screen size.
 */
package com.telrovan.css;

import android.content.Context;
import android.util.DisplayMetrics;

public class ScreenLayout {

  public int screenWidth = 0;//real screen width, height
  public int screenHeight = 0;

  public int width = 0; // logical width, height
  public int height = 0;
  public float aspectRatio;
  public float unit;
  public float scaledUnit;
  /**
   * Scale factor given to the constructor; scaledUnit is unit times this value, while
   * displayDensity is read from the display separately.
   */
  public float density;
  public String placeholderColor = "#888888";
  public int shortSide,longSide;
  public float displayDensity;//mdpi=1.0,hdpi=1.5,xhdpi=2.0,xxhdpi=3.0,xxxhdpi=4.0

  public int quadUnit;
  public int columnCount;
  public int unitPx, halfUnit;
  public int unitX1_2, unitX1_4, unitX1_6, unitX1_8, unitX2, contentWidth;
  public int halfWidthInset;
  public int thirdWidthA,twoThirdWidthA;
  public int quarterWidth,threeQuarterWidth;
  public int fifthWidth,twoFifthWidth,sixTenthMargin,eightTenthMargin;
  public int columnSlot;
  public int extraSize; // not set by computeLayout
  public int tinySpace, smallSpace, mediumSpace, largeSpace, xLargeSpace, xxLargeSpace;
  public int rightEdgeSmall, rightEdgeMedium, rightEdgeLarge,rightEdgeXL;
  public int spanXLarge, spanSmall, spanMedium, spanLarge, spanXXLarge;
  public int bottomInset, portraitSideInset, halfOrFullWidth;
  public int gridCell7, gridCell8, gridCell10, gridCell14;
  public int itemWidth; // width of one tab in a tab bar

  private Context appContext;

  /**
   * Lays out for the whole screen, so width and height end up equal to screenWidth and
   * screenHeight.
   */
  void readScreenMetrics() {
    DisplayMetrics metrics = appContext.getResources().getDisplayMetrics();

    this.screenWidth = metrics.widthPixels;
    this.screenHeight = metrics.heightPixels;
    this.displayDensity = metrics.density;

    this.computeLayout(this.screenWidth, this.screenHeight);
  }

  public ScreenLayout(Context context, float displayDensity) {
    // Both fields must be set before readScreenMetrics runs, because it reads the context and
    // computeLayout multiplies by density.
    this.density = displayDensity;
    this.appContext = context;
    this.readScreenMetrics();
  }

  public void setSize(int w, int h) {
    this.width = w;
    this.height = h;
    this.computeLayout(this.width, this.height);
  }

  /**
   * Both sizes must be at least 100; otherwise the real screen size is used instead.
   */
  public void computeLayout(int w, int h){

    // re-read screen metrics when invalid size specified
    if (w < 100 || h< 100) {
      this.readScreenMetrics();
      return;
    }

    this.width = w;
    this.height = h;
    this.aspectRatio = ((float)w)/h;

    // base unit
		this.unit = (float) Math.min(Math.max(this.screenWidth, this.screenHeight)/58.0f, Math.min(this.screenWidth, this.screenHeight)/36.0f);
		this.longSide = Math.max(w, h);
		this.shortSide = Math.min(w, h);
    this.scaledUnit = this.unit * this.density;

    // calculate column count
    this.quadUnit = (int)(this.scaledUnit * 4);
    // Tall layouts get fewer columns. For example, 1080/1920 gives 0.5625, which is below 0.7, so
    // there are 4 columns.
    this.columnCount = (this.aspectRatio < 0.7) ? 4 : 
      ((this.aspectRatio < 1.0) ? 6 : 8);

    // calculate layout position and sizes
    this.unitPx = (int)(scaledUnit);
    this.halfUnit = (int)(scaledUnit * 0.5);
    this.unitX1_2 = (int)(scaledUnit * 1.2);
    this.unitX1_4 = (int)(scaledUnit * 1.4);	
    this.unitX1_6 = (int)(scaledUnit * 1.6);
    this.unitX1_8 = (int)(scaledUnit * 1.8);
    this.unitX2 = (int)(scaledUnit * 2.0f);
    this.contentWidth = (int)(w-scaledUnit*2.0f);

    // Each fractional width is the fraction of w minus one unit plus the same fraction of a unit.
    // With w=1080 and a unit of 30: 540 - 45 = 495.
    this.halfWidthInset = (int)(0.5*w-scaledUnit*1.5);
    this.thirdWidthA = (int)(0.333*w-scaledUnit*1.33);
    this.twoThirdWidthA = (int)(0.666*w-scaledUnit*1.66);
    this.quarterWidth = (int)(0.25*w-scaledUnit*1.25);
    this.threeQuarterWidth = (int)(0.75*w-scaledUnit*1.75);
    this.fifthWidth = (int)(0.2*w-scaledUnit*1.2);
    this.twoFifthWidth = (int)(0.4*w-scaledUnit*1.4);
    this.sixTenthMargin = (int)(0.6*w-scaledUnit*1.6);
    this.eightTenthMargin = (int)(0.8*w-scaledUnit*1.8);
    this.portraitSideInset = (int)((w<h)? w-scaledUnit*2.0f : 0.5*w-scaledUnit*1.5);
    // In portrait, two columns share the width with three one-unit gaps: (1080 - 90)/2 = 495. In
    // landscape, four columns share it with five gaps.
    this.columnSlot = (int)((w<h)? (w-scaledUnit*3.0f)/2.0f : (w-scaledUnit*5.0f)/4.0f);
    this.tinySpace = (int)(scaledUnit * 6.0f);
    this.smallSpace = (int)(scaledUnit * 9.0f);
    this.mediumSpace = (int)(scaledUnit * 12.0f);
    this.largeSpace = (int)(scaledUnit * 15.0f);
    this.xxLargeSpace = (int)(scaledUnit * 18.0f);
    this.xLargeSpace = (int)(scaledUnit * 17.0f);

    this.rightEdgeSmall = w-this.smallSpace;
    this.rightEdgeMedium = w-this.mediumSpace;
    this.rightEdgeLarge = w-this.largeSpace;
    this.rightEdgeXL = w - this.xxLargeSpace;

    // With w=1080 and a unit of 30 this is 1080 - 630 = 450, and it goes negative once w is under
    // 21 units.
    this.bottomInset = (int)(w - scaledUnit * 21.0f);
    // In portrait, each span is w minus its space. In landscape it is half of w minus half a unit
    // less than that space: smallSpace is 9 units, so the span is 0.5*w - 8.5 units.
    this.spanSmall = (int)((w<h)? w-smallSpace : 0.5*w-scaledUnit*8.5);
    this.spanXLarge = (int)((w<h)? w-xLargeSpace : 0.5*w-scaledUnit*16.5);
    this.spanMedium = (int)((w<h)? w-mediumSpace : 0.5*w-scaledUnit*11.5);
    this.spanLarge = (int)((w<h)? w-largeSpace : 0.5*w-scaledUnit*14.5);
    this.spanXXLarge = (int)((w<h)? w-this.xxLargeSpace : 0.5*w-scaledUnit*17.5);

    // A square size counts as portrait and gets half the width.
    this.halfOrFullWidth = (w<=h) ? w/2 : w;

    // Width of a cell when as many cells of k units as fit (at least one) in w minus one unit share the space,
    // each followed by a one-unit gap. For w=1080, u=30, k=7: 1050/210 = 5 cells, 1050/5 - 30 =
    // 180.
    this.gridCell7 =  (int)((w-this.scaledUnit)/Math.max(1.0, Math.floor((w-scaledUnit)/(scaledUnit*7.0f)))-scaledUnit);
    this.gridCell8 =  (int)((w-this.scaledUnit)/Math.max(1.0, Math.floor((w-scaledUnit)/(scaledUnit*8.0f)))-scaledUnit);	
    this.gridCell10 =  (int)((w-this.scaledUnit)/Math.max(1.0, Math.floor((w-scaledUnit)/(scaledUnit*10.0f)))-scaledUnit);	
    this.gridCell14 =  (int)((w-this.scaledUnit)/Math.max(1.0, Math.floor((w-scaledUnit)/(scaledUnit*14.0f)))-scaledUnit);	
    // Seven tabs share the width beside a bar-high icon, but none is narrower than 6 units.
    this.itemWidth = Math.max((w-this.quadUnit)/7, this.unitPx*6)+1;

  }

}
