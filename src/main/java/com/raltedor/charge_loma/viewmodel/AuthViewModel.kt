/*
 * Holds login and registration state for the UI. registerFirebase only checks input and moves a
 * StateFlow between Empty, InvalidInput and Loading, and setDefault puts it back to Empty.
 * register builds a User, calls the repository inside viewModelScope, and sends the outcome or the
 * exception message through the one-shot stateLogin event.
 */
package com.raltedor.charge_loma.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.lantenex.tmsadmin.model.ResponseData
import com.raltedor.charge_loma.data.RegisterRespone
import com.raltedor.charge_loma.data.User
import com.raltedor.charge_loma.helper.SingleLiveEvent
import com.raltedor.charge_loma.repostory.AutheRept
import com.raltedor.charge_loma.util.LogUtil

import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch

class AuthViewModel(val authRept: AutheRept) : ViewModel() {

    val stateTokenUpdate = MutableLiveData<ResponseData>()
    val stateLogin = SingleLiveEvent<ResponseData>()
    val stateLogOut = MutableLiveData<ResponseData>()


    private val _loginUiState = MutableStateFlow<LoginUiState>(LoginUiState.Empty)
    /**
     * Gives the mutable flow out as a read-only StateFlow, so only this view model changes the
     * login UI state.
     */
    fun onLoginUiState(): StateFlow<LoginUiState> = _loginUiState

    sealed class LoginUiState {
        data class Success(val user: User) : LoginUiState()
        data class Error(val error: Throwable) : LoginUiState()
        object Loading : LoginUiState()
        object Empty : LoginUiState()
        data class InvalidInput(val message: String) : LoginUiState()
    }

    /**
     * The checks run in order and the first failure wins: missing avatar, then empty email, then
     * both passwords longer than five characters, then equal passwords. For example, "abcdef"
     * twice gives Loading, while "abcde" twice gives the length message even though the two match.
     */
    fun registerFirebase(avatar: String?, email: String, password: String, confirmPassword: String) {
        if(avatar==null){
            _loginUiState.value=LoginUiState.InvalidInput("เลือกรูป")
        }else if(email.length < 1){
            _loginUiState.value=LoginUiState.InvalidInput("ระบุ Email")
        }else if (password.toString().length>5 && confirmPassword.toString().length>5 ){
            if(password.toString()==confirmPassword.toString()){
                _loginUiState.value=LoginUiState.Loading
            }else{
                _loginUiState.value=LoginUiState.InvalidInput("รหัสผ่านไม่ตรง")
            }
        }else{
            _loginUiState.value=LoginUiState.InvalidInput("รหัสผ่านต้องมีความยาวมากกว่า 6 ตัว")
        }
    }

    fun setDefault(){
        _loginUiState.value=LoginUiState.Empty
    }

    fun register(displayname: String,email: String,uid: String,avatar: String,car:String?,tel: String) {

        // The argument order differs from this method's parameter order: User gets avatar, display
        // name, email, tel, uid, then car.
        val u: User = User(avatar,displayname,email, tel, uid, car)

        // Any exception from the repository call ends up here; it is logged and then posted as a
        // failed ResponseData that carries its message.
        val handler = CoroutineExceptionHandler { _, exception ->

            LogUtil.showLogError("cw", "${exception.message}")
            stateLogin.value = ResponseData(false, "${exception.message}")
        }

        viewModelScope.launch(handler) {
            val callback = authRept.register(u)
            // When data is null, the message becomes the text "null", because toString is called
            // on the nullable token.
            val data = callback.data as RegisterRespone?
            stateLogin.value =  ResponseData(callback.success,data?.token.toString())

        }
    }

    fun profile(uid: String) {

    }


}
