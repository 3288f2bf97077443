/*
 * Declares an empty class with no members or behavior.
 */
package com.raltedor.charge_loma.helper

class ImageChoose(){

}
