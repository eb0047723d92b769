/*
 * Supplies a String on request, taking no arguments.
 */
package app.wheel.picker.text;

public interface TextProvider {

  String getText();

}
