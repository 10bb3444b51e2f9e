/*
 * Wraps single Android framework and Material component calls in static functions. Each function
 * takes the receiver as its first argument and forwards to one constructor, getter, setter or view
 * callback. The functions share no state and need no call order, and @JvmStatic exposes them to
 * Java as static methods. The three noOp functions have empty bodies.
 */
package kotlin.io.path

import android.content.res.loader.ResourcesLoader
import android.media.MediaCodecInfo
import android.view.ViewStructure
import android.view.autofill.AutofillId
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.bottomappbar.BottomAppBar
import com.google.android.material.navigation.NavigationBarItemView
import com.google.android.material.search.SearchBar
import com.google.android.material.textfield.TextInputLayout
import java.nio.file.FileSystemException

object ApiModelOutline0 {
	@JvmStatic
	fun `createFileSystemException`(list: String): FileSystemException = FileSystemException(list)

	@JvmStatic
	fun `getAutofillId`(textInputLayout: TextInputLayout): AutofillId = textInputLayout.getAutofillId()

	/**
	 * The three ints go straight to the PerformancePoint constructor as width, height and frame
	 * rate, so (1920, 1080, 30) describes 1080p video at 30 frames per second.
	 */
	@JvmStatic
	fun `createPerformancePoint`(i: Int, i2: Int, i3: Int): MediaCodecInfo.VideoCapabilities.PerformancePoint = MediaCodecInfo.VideoCapabilities.PerformancePoint(i, i2, i3)

	@JvmStatic
	fun `applyDefaultFocusHighlight`(navigationBarItemView: NavigationBarItemView, z: Boolean) = navigationBarItemView.setDefaultFocusHighlightEnabled(z)

	@JvmStatic
	fun `applyKeyboardNavigationCluster`(appBarLayout: AppBarLayout, z: Boolean) {
		appBarLayout.isKeyboardNavigationCluster = z
	}

	/**
	 * The four offsets are passed on unchanged in left, top, right, bottom order.
	 */
	@JvmStatic
	fun `applyHandwritingBoundsOffsets`(searchBar: SearchBar, f: Float, f2: Float, f3: Float, f4: Float) = searchBar.setHandwritingBoundsOffsets(f, f2, f3, f4)

	@JvmStatic
	fun `applyOutlineAmbientShadowColor`(bottomAppBar: BottomAppBar, i: Int) {
		bottomAppBar.outlineAmbientShadowColor = i
	}

	@JvmStatic
	fun `applyOutlineSpotShadowColor`(bottomAppBar: BottomAppBar, i: Int) {
		bottomAppBar.outlineSpotShadowColor = i
	}

	@JvmStatic
	fun `noOpFirst`() {
	}

	@JvmStatic
	fun `noOpSecond`() {
	}

	@JvmStatic
	fun `noOpThird`() {
	}

	/**
	 * Here i is the autofill flags value, which is handed unchanged to the view's callback.
	 */
	@JvmStatic
	fun `provideAutofillStructure`(textInputLayout: TextInputLayout, viewStructure: ViewStructure, i: Int) = textInputLayout.onProvideAutofillStructure(viewStructure, i)

	@JvmStatic
	fun `provideAutofillVirtualStructure`(textInputLayout: TextInputLayout, viewStructure: ViewStructure, i: Int) = textInputLayout.onProvideAutofillVirtualStructure(viewStructure, i)

	@JvmStatic
	fun `createResourcesLoader`(): ResourcesLoader = ResourcesLoader()

}
