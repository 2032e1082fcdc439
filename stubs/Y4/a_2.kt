// Stand-in for an obfuscated Facebook SDK app-events class (Y4.a_2), named only as a class literal.
package Y4

abstract class a_2
