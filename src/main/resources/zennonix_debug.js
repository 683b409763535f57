var Core = {fileName: null};
function  hello ( a ) { return a + 1 ; }
