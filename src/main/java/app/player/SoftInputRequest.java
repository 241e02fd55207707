/*
 * Lists the four soft-keyboard and text-input requests.
 */
package app.player;

public enum SoftInputRequest {
   StartInput, StopInput, ShowKeyboard, HideKeyboard
}
