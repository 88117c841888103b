/*
 * Declares an empty subclass of a_2 typed to LoginResponseEntity.
 */
package com.bralanor.onboarding.splash.ui

import com.bralanor.onboarding.splash.data.model.LoginResponseEntity

import kl.a_2

class SplashViewModelProcessCheckLoginDataLoginResponseEntity_1 : a_2<LoginResponseEntity>() {}
