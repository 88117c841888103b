/*
 * Declares a named, non-generic subclass of a_2 fixed to UpdateConfigModel.
 */
package com.bralanor.onboarding.splash.ui

import apps.rummycircle.com.mobilerummy.appupgrade.model.UpdateConfigModel

import kl.a_2

class UpdateConfigModelToken : a_2<UpdateConfigModel>()
