// Stand-in for SuperToasts' Style (SuperToasts 2.0 is not served): the toast's look, kept at its defaults.
package com.github.johnpersano.supertoasts.library;

public class Style {
}
