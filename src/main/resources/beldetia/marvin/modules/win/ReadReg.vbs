' Writes the value of the registry key given as the argument, with no newline; nothing when it is absent.
Set shell = CreateObject("WScript.Shell")
On Error Resume Next
value = shell.RegRead(WScript.Arguments(0))
If Err.Number = 0 Then WScript.StdOut.Write value
