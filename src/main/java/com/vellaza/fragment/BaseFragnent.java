/*
 * Empty package-private base class, so only fragments in this package can extend it.
 */
package com.vellaza.fragment;

import androidx.fragment.app.Fragment;

abstract class BaseFragnent extends Fragment {
}
