package com.bralanor.onboarding.splash.ui

import com.bralanor.coregame.common.model.unity.UpdateConfigModel

import kl.a_2

/**
 * An empty subclass whose only role is to carry UpdateConfigModel as its supertype's type
 * argument.
 */
class UpdateConfigModelToken : a_2<UpdateConfigModel>()
