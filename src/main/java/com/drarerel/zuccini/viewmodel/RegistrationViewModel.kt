/*
 * Empty registration class with no state, members or base class.
 */
package com.drarerel.zuccini.viewmodel

class RegistrationViewModel {

}
