/*
 * Holds a price as its raw text, a parsed float and a volume. Text that does not parse as a float
 * stores the number -1. Empty text and the markers ATO, ATC and MP count as not valid.
 */
package com.ralrevo.mobinvest.midp;

public class PriceValue {

  private String text = "";

  private float number;

  public int volume;

  public PriceValue() {
  }

  /**
   * Resets the value to the state of a new instance: empty text, number 0 and volume 0.
   */
  final void clear() {
    text = "";
    number = 0;
    volume = 0;
  }

  public final void setText(String newText) {
    text = newText;
    try {
      number = Float.parseFloat(newText);
    } catch (NumberFormatException e) {
      number = -1;
    }
  }

  public final String getText() {
    return text;
  }

  public final boolean isEmpty() {
    return "".equals(text);
  }

  /**
   * For the markers ATO, ATC and MP this returns the caller's fallback, so valueOr(12.5f) on "ATO"
   * gives 12.5; any other text returns the parsed number, which may be -1.
   */
  public final float valueOr(float other) {
    if ("ATO".equals(text) || "ATC".equals(text) || "MP".equals(text)) {
      return other;
    }

    return number;
  }

  public final float getNumber() {
    return number;
  }

  public final boolean isValid() {
    if (text == null
        || text.equals("")
        || text.equals("ATO")
        || text.equals("ATC")
        || text.equals("MP")) {
      return false;
    } else {
      return true;
    }
  }
}
