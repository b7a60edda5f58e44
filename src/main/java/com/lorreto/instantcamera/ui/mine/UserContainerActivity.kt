/*
 * Hosts the user pages in one navigation graph and moves between them when the shared
 * UserViewModel posts a page bundle. getStartIntent puts a destination id in the launch intent,
 * and initView uses it as the graph's start destination. initEventAndData then maps each posted
 * page type to a destination, and initObserver sends the user out to login when a logout is
 * posted. The navigation observer uses navController, so that lateinit field must already be set
 * by initView when a bundle arrives.
 */
package com.lorreto.instantcamera.ui.mine

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import androidx.activity.viewModels
import androidx.navigation.NavController
import androidx.navigation.fragment.NavHostFragment
import androidx.navigation.navOptions
import com.lorreto.instantcamera.R.id
import com.lorreto.instantcamera.R.navigation
import com.lorreto.instantcamera.base.BaseAppActivity
import com.lorreto.instantcamera.base.viewmodel.UserViewModel
import com.lorreto.instantcamera.databinding.ActivityUserContainerBinding

class UserContainerActivity : BaseAppActivity<ActivityUserContainerBinding>() {

    private lateinit var navController: NavController

    private val userVM: UserViewModel by viewModels()

    companion object {

        const val FRAGMENT_ID = "fragment_id"

        // The id given here becomes the graph's start destination, so it must be a destination in
        // user_nav_graph; callers that pass nothing open the settings page.
        fun getStartIntent(context: Context, fragmentId: Int = id.SettingFragment): Intent {
            val intent = Intent(context, UserContainerActivity::class.java)
            intent.putExtra(FRAGMENT_ID, fragmentId)
            return intent
        }
    }


    override fun finish() {
        super.finish()
    }

    override fun getViewBinding(inflater: LayoutInflater): ActivityUserContainerBinding {
        return ActivityUserContainerBinding.inflate(inflater)
    }

    override val TAG: String
        get() = "UserContainer"

    override fun initEventAndData() {
        userVM.curFragment.observe(this) { fragmentBundle ->
            userVM.stopCountDownTimer()
            // The safe cast gives null when the key is missing or holds another type, and that
            // case falls into the empty else branch, leaving the current page in place.
            val pageType = fragmentBundle.getSerializable("arg_page_type") as? UserViewModel.PageType?
            when (pageType) {
                UserViewModel.PageType.SETTING -> {
                    navController.navigate(id.SettingFragment, fragmentBundle)
                }

                UserViewModel.PageType.ACCOUNT_SECURITY -> {
                    // Popping up to and including AccountSecurityFragment removes any existing
                    // entry for it first, so reopening this page leaves a single copy on the back
                    // stack instead of stacking another.
                    navController.navigate(
                        id.AccountSecurityFragment, fragmentBundle, navOptions {
                            popUpTo(id.AccountSecurityFragment) {
                                inclusive = true
                            }
                        })
                }

                UserViewModel.PageType.AUTH_SETTING -> {
                    navController.navigate(id.AuthSettingFragment, fragmentBundle)
                }

                UserViewModel.PageType.LANGUAGE -> {
                    navController.navigate(id.LanguageFragment, fragmentBundle)
                }

                UserViewModel.PageType.ABOUT -> {
                    navController.navigate(id.AboutFragment, fragmentBundle)
                }

                UserViewModel.PageType.EDIT_PROFILE -> {
                    navController.navigate(id.EditProfileFragment, fragmentBundle)
                }

                UserViewModel.PageType.ACCOUNT_INFO_MODIFY -> {
                    navController.navigate(id.accountInfoModifyFragment, fragmentBundle)
                }

                UserViewModel.PageType.USER_SERVICE -> {
                    navController.navigate(id.UserServiceFragment, fragmentBundle)
                }

                else -> {}
            }

        }
    }

    override fun initObserver() {
        super.initObserver()
        // The posted value is passed straight to exitLogin.
        userVM.onLoginOutLiveData.observe(this) { userSn ->
            exitLogin(this@UserContainerActivity, userSn)
        }

    }

    override fun initView() {
        setNoGradientBackGround()
        val navHostFragment = supportFragmentManager
            .findFragmentById(id.nav_host_fragment) as NavHostFragment
        navController = navHostFragment.navController
        val navGraph = navController.navInflater.inflate(navigation.user_nav_graph)
        // If the extra is absent, the fallback gives the same settings start page as
        // getStartIntent's default.
        navGraph.setStartDestination(
            intent.getIntExtra(FRAGMENT_ID, id.SettingFragment)
        )
        // Passing intent.extras hands the start destination the launch extras as its arguments,
        // FRAGMENT_ID included.
        navController.setGraph(navGraph, intent.extras)
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }


}
