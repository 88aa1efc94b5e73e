/*
 * Declares an empty class in the portfolio package, with no fields or methods.
 */
package com.velnorel.win9008.activity.portfolio;

public class StartDayActivity{
}
