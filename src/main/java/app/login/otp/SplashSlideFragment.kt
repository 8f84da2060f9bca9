/*
 * Shows one page of a splash carousel. newInstance stores a page index in the arguments, onCreate
 * reads it back, and onViewCreated uses it to pick the image, title and subtitle from three
 * parallel lists.
 */
package app.login.otp

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import app.core.main.databinding.SplashSlideBinding
import co.iron.psvql.R

class SplashSlideFragment : Fragment() {

    private var _binding: SplashSlideBinding?=null
    /**
     * Stays 0 when no arguments were set.
     */
    var position = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            position = it.getInt("position")
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        _binding = SplashSlideBinding.inflate(inflater,container,false)

        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val images = arrayListOf(
            R.mipmap.ic_launcher,
            R.drawable.ic_structured_content,
            R.drawable.ic_splash_communication)

        val titles = ArrayList(listOf(*resources.getStringArray(R.array.splash_revamp_text)))
        // Inserting the formatted welcome text at index 0 shifts every resource title up by one,
        // so page 0 shows the welcome line.
        titles.add(0,getString(R.string.welcome_to).format(getString(R.string.app_name)))

        val subTitles = ArrayList(listOf(*resources.getStringArray(R.array.splash_revamp_sub_text)))

        // position must be below the size of each list, or one of these lookups throws.
        binding.image.setImageResource(images[position])
        binding.title.setText(titles[position])
        binding.subtitle.setText(subTitles[position])

    }

    /**
     * Throws if read before onCreateView has set _binding.
     */
    val binding: SplashSlideBinding
        get() = _binding!!


    companion object {

        fun newInstance(position: Int): SplashSlideFragment {
            val fragment = SplashSlideFragment()
            val args = Bundle()
            args.putInt("position", position)
            fragment.arguments = args
            return fragment
        }

    }

}
