/*
 * Hosts the login-related screens in one navigation graph and switches between them when the
 * shared UserViewModel's curFragment LiveData emits a Bundle. The start destination comes from the
 * launching Intent's fragment_id extra, so callers can open directly on a given screen. initView
 * assigns navController and initObserver navigates with it, so the controller must be set before
 * curFragment delivers its first value.
 */
package com.lorreto.instantcamera.ui.login

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import androidx.activity.viewModels
import androidx.annotation.IdRes
import androidx.navigation.NavController
import androidx.navigation.fragment.NavHostFragment
import androidx.navigation.navOptions
import com.lorreto.instantcamera.R
import com.lorreto.instantcamera.base.BaseAppActivity
import com.lorreto.instantcamera.base.viewmodel.UserViewModel
import com.lorreto.instantcamera.databinding.ActivityLoginContainerBinding

class LoginContainerActivity : BaseAppActivity<ActivityLoginContainerBinding>() {
    /**
     * Set in initView; navigating before that throws UninitializedPropertyAccessException.
     */
    private lateinit var navController: NavController
    override val TAG: String = "LoginContainer"

    private val userVM by viewModels<UserViewModel>()

    override fun getViewBinding(inflater: LayoutInflater): ActivityLoginContainerBinding {
        return ActivityLoginContainerBinding.inflate(inflater)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun finish() {
        super.finish()
    }

    override fun initEventAndData() {
        setGradientBackGround()
    }

    override fun initObserver() {
        super.initObserver()
        userVM.curFragment.observe(this) {
            // Any countdown still running is stopped on every page switch, including a Bundle
            // whose page type matches no branch.
            userVM.stopCountDownTimer()
            // A Bundle without arg_page_type, or holding another type under that key, gives null,
            // which falls to the empty else branch and navigates nowhere.
            val pageType: UserViewModel.PageType? =
                it.getSerializable("arg_page_type") as? UserViewModel.PageType
            when (pageType) {
                UserViewModel.PageType.LOGIN -> {
                    val currentId = R.id.loginFragment
                    // popUpTo loginFragment inclusive removes the existing login entry and
                    // everything above it, so returning to login does not stack a second copy.
                    navController.navigate(currentId, it, navOptions {
                        popUpTo(currentId) {
                            inclusive = true
                        }
                    })
                }

                UserViewModel.PageType.REGISTER -> {
                    val currentId = R.id.registerFragment
                    navController.navigate(currentId, it)
                }

                // Both page types open the same fragment, and the Bundle passed along is what
                // tells it which mode to show.
                UserViewModel.PageType.MODIFY_PASSWORD,
                UserViewModel.PageType.ACCOUNT_INFO_MODIFY -> {
                    val currentId = R.id.accountInfoModifyFragment
                    navController.navigate(currentId, it)
                }

                else -> {}
            }
        }
    }

    override fun initView() {
        val navHostFragment =
            supportFragmentManager.findFragmentById(R.id.nav_host_fragment) as NavHostFragment
        navController = navHostFragment.navController
        //用于指定界面
        val graph = navController.navInflater.inflate(R.navigation.login_nav_graph)
        // A missing extra falls back to loginFragment; for example, an intent from
        // getStartIntent(context, R.id.registerFragment) starts on the register screen.
        graph.setStartDestination(intent.getIntExtra(FRAGMENT_ID, R.id.loginFragment))
        // All Intent extras, fragment_id included, become the start destination's arguments.
        navController.setGraph(graph, intent.extras)
    }

    companion object {
        const val FRAGMENT_ID = "fragment_id"

        @JvmStatic
        fun getStartIntent(context: Context, @IdRes fragmentId: Int = R.id.loginFragment): Intent {
            return Intent(context, LoginContainerActivity::class.java).apply {
                putExtra(FRAGMENT_ID, fragmentId)
            }
        }
    }
}
