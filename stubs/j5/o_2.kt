// Stand-ins for the Facebook SDK's obfuscated request callback (j5.o_2.b_2) and its config (j5.n_2); declaration only.
package j5

abstract class o_2 { interface b_2 { fun onSuccess() } }

abstract class n_2
