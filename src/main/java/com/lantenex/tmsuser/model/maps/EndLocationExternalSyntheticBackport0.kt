/*
 * Declares an empty class with no fields, constructor parameters or methods.
 */
package com.lantenex.tmsuser.model.maps

class `EndLocation$$ExternalSyntheticBackport0` {

}
